package com.norvodex.oicnavajyothy.activity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {

    public static boolean isLogoutClick;
    public static ArrayList<HomeEventModel> navigationList;
}
