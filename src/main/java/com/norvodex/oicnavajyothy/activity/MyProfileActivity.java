package com.norvodex.oicnavajyothy.activity;

public class MyProfileActivity extends BaseLoginActivity {

    @Override
    public void onSync() {
    }
}
