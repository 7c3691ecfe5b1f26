/*
 * Fetches a JSON list of live videos from a URL held in AppConfig.homeEventModel, shows it through
 * LiveVideosAdapter, and opens the video that is tapped. The request goes through the shared
 * Volley queue. A non-empty response replaces arrList and the adapter; otherwise the empty-state
 * view is shown. Sync repeats the same fetch. A tap sends YouTube links to YoutubeVideoActivity
 * and any other non-empty link to an external viewer.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveVideosActivity extends BaseLoginActivity {

    private ListView mListview;
    private View cvNoEntry;
    /**
     * Filled only by a response; rows can be tapped only after it is set, since the adapter is
     * created from it.
     */
    private ArrayList<LiveVideo> arrList;
    private LiveVideosAdapter adapter;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_videos);
        setUpHeader();
        getSharedPreferences("mypref", Context.MODE_PRIVATE);

        mListview = findViewById(R.id.lv_congratulations);
        // The URL is captured once so that onSync reloads the same endpoint.
        url = AppConfig.homeEventModel.getURL();
        TextView textView = findViewById(R.id.tv_menu_name);
        textView.setText(AppConfig.homeEventModel.getDisplay_menu());

        cvNoEntry = findViewById(R.id.view_no_entry);

        getLiveVideos(url);


        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes arrList directly, because the adapter shows the items in
                // the same order.
                playVdieo(arrList.get(position));
            }
        });
    }

    @Override
    public void onSync() {
        getLiveVideos(url);
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        // Home just finishes this screen rather than opening HomeActivity.
        finish();
    }

    private void playVdieo(LiveVideo video) {
        // A null or empty URL matches neither branch, so the tap does nothing.
        if (!TextUtils.isEmpty(video.getUrl()) && isYoutubeVideo(video.getUrl())) {
            Intent intent = new Intent(LiveVideosActivity.this, YoutubeVideoActivity.class);
            intent.putExtra("VIDEO_LINK", video.getUrl());
            intent.putExtra("TITLE", video.getTitle());
            startActivity(intent);
        } else if (!TextUtils.isEmpty(video.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(video.getUrl()));
            startActivity(intent);
        }
    }

    public boolean isYoutubeVideo(String youTubeURl) {
        return youTubeURl.contains("youtube") || youTubeURl.contains("youtu.be")
                ? true : false;
    }

    private void getLiveVideos(String url) {
        // The progress dialog stays up until a response arrives; the error path calls
        // showNetworkIssue instead.
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, response -> {
            pDialog.hide();
            Gson gson = new Gson();
            // Gson parses the whole body as a JSON array of LiveVideo; an empty body gives null,
            // which falls into the empty-state branch below.
            arrList = gson.fromJson(response, new TypeToken<List<LiveVideo>>() {
            }.getType());
            if (arrList != null && arrList.size() > 0) {
                cvNoEntry.setVisibility(View.GONE);
                adapter = new LiveVideosAdapter(LiveVideosActivity.this, arrList, appColor);
                // A new adapter is built on each successful load, so a sync rebuilds the list from
                // scratch.
                mListview.setAdapter(adapter);
            } else {
                cvNoEntry.setVisibility(View.VISIBLE);
            }

        }, error -> {
            showNetworkIssue();
        }) {

            /**
             * Passing some request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("password", "ffg");
                return hashMap;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req");
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The menu is inflated, but the action bar is hidden right after, so it is not shown.
        getSupportActionBar().hide();
        return true;
    }

    @Override
    public final boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target) || target.length() <= 0)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
