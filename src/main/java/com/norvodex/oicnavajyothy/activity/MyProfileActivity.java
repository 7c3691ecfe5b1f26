/*
 * Shows the signed-in user's members. The profile is fetched over Volley on create, on sync and
 * after a successful edit, its members array is parsed with Gson, and the result is bound to the
 * list. Tapping a member opens EditProfileActivity for a result, and a RESULT_OK reply triggers
 * another fetch so the list shows the saved changes.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseLoginActivity implements AdapterCommunication {

    private ListView lvMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        lvMembers = (ListView) findViewById(R.id.lv_members);
        TextView tvName = (TextView) findViewById(R.id.tv_menu_name);
        tvName.setText(getIntent().getStringExtra("name"));
        loadProfile();
    }

    @Override
    public void onSync() {
        loadProfile();
    }

    private void loadProfile() {
        showDialog();
        // Email and password are URI-encoded before they fill the AppConfig.URL_PROFILE format, so
        // characters such as & or spaces cannot split the query.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                String.format(AppConfig.URL_PROFILE, Uri.encode(email), Uri.encode(password)), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                // Starts empty, so a JSONException still ends with an empty adapter being set
                // rather than a null list.
                ArrayList<MemberModel> members = new ArrayList<>();
                try {
                    // the same profile the home screen reads, with the members beside the settings
                    String array = new JSONObject(response).getJSONArray("members").toString();
                    members = new Gson().fromJson(array, new TypeToken<List<MemberModel>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each load builds a new adapter; this activity is passed as the
                // AdapterCommunication callback, which is how row taps reach onViewClicked.
                lvMembers.setAdapter(new MembersAdapter(MyProfileActivity.this, members, MyProfileActivity.this));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // The req_profile tag names this request in the shared AppController queue.
        AppController.getInstance().addToRequestQueue(strReq, "req_profile");
    }

    @Override
    public void onViewClicked(View v, Object object, int position) {
        Intent intent = new Intent(this, EditProfileActivity.class);
        // The tapped row's object is cast to MemberModel, so the adapter must hand back
        // MemberModel items.
        intent.putExtra(AppConfig.EXTRA_PROFILE, (MemberModel) object);
        startActivityForResult(intent, AppConfig.RequestCode.EDIT_PROFILE);
    }

    @Override
    public void onItemDelete(int deletePosition) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the edit request refreshes; a cancelled edit leaves the
        // current list in place.
        if (requestCode == AppConfig.RequestCode.EDIT_PROFILE && resultCode == RESULT_OK) {
            loadProfile();
        }
    }
}
