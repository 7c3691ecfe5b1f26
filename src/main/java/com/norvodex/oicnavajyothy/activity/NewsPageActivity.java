/*
 * Fetches a JSON array of news entries from the URL held in AppConfig.homeEventModel and turns
 * each entry into a NewsModel that is an image banner, a section header or an ordinary article.
 * The list is shown through NewsPageAdapter. Tapping a banner opens its link with ACTION_VIEW.
 * Tapping an article opens NewsDetailsPage, passing the whole list and the tapped index in the
 * bundle and also setting the static NewsDetailsPage.SelectedNewsModel. Headers ignore taps.
 * onSync reruns the same request, and onResume closes the screen once HomeActivity.isLogoutClick
 * is set.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPageActivity extends BaseLoginActivity {

    private ListView newsListView;
    private View cvNoEntry;
    /**
     * Holds the rows the current adapter was built from. The click listener indexes it by list
     * position, so it must stay in the same order as the adapter's data.
     */
    private ArrayList<NewsModel> newsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_page);
        newsList = new ArrayList<NewsModel>();
        newsListView = (ListView) findViewById(R.id.newsListView);
        cvNoEntry = findViewById(R.id.view_no_entry);
        // The dialog stays up until the response arrives: a parsed response dismisses it with
        // hideDialog and a parse failure with pDialog.hide.
        showDialog();
        LoadNews(AppConfig.homeEventModel.getURL());

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position maps straight into newsList because onResponse replaces the list
                // and builds the adapter from that same list in one step.
                NewsModel newsModel = newsList.get(position);
                if (newsModel.isBanner()) {
                    // A banner whose link is an empty string does nothing when tapped.
                    if (newsModel.getDetailURL().length()>0) {
                        Uri uri = Uri.parse(newsModel.getDetailURL());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(intent);
                    }
                } else if (!newsModel.isNewsHead()) {
                    Intent intent = new Intent(NewsPageActivity.this, NewsDetailsPage.class);

                    Bundle bundle = new Bundle();
                    // putParcelableArrayList needs NewsModel to be Parcelable. The whole list goes
                    // along with the index, not only the tapped item.
                    bundle.putParcelableArrayList("news_list",newsList);
                    bundle.putInt("position",position);
                    intent.putExtras(bundle);
                    // This static field must be set before startActivity, because it is the shared
                    // state the details page reads besides the bundle.
                    NewsDetailsPage.SelectedNewsModel = newsModel;
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When a logout was started on the home screen, this screen backs out as soon as it
        // returns to the front, so the back stack unwinds.
        if (HomeActivity.isLogoutClick)
            onBackPressed();
    }

    @Override
    public void onSync() {
        pDialog.show();
        LoadNews(AppConfig.homeEventModel.getURL());
    }

    private void LoadNews(String url) {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("req_parish", "Perish Response: " + response);

                try {
                    JSONArray feedArray = new JSONArray(response);
                    // a new list for each answer, so the list shown keeps its rows meanwhile
                    newsList = new ArrayList<NewsModel>();
                    // Later keys overwrite earlier ones. For example,
                    // {"banner":"a.jpg","url":"u","thumimg":"b.png","detail_url":"d"} first gets
                    // thumbnail a.jpg and detail URL u from the banner branch, then ends with
                    // thumbnail b.png and detail URL d. A "title" key likewise overrides a title
                    // taken from banner text or new_head.
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) feedArray.get(i);
                        NewsModel newsModel = new NewsModel();
                        // The banner value is classified by substring. "top.png" contains png, so
                        // it becomes an image banner. "Weekly Update" contains none of the three,
                        // so it becomes header text instead.
                        if(!jsonObject.isNull("banner")) {
                            String url = jsonObject.getString("banner");
                            if (url.contains("jpg") || url.contains("png") || url.contains("jpeg")) {
                                newsModel.setThumbnail(jsonObject.getString("banner"));
                                newsModel.setBanner(true);
                            }
                            else {
                                newsModel.setTitle(url);
                                newsModel.setNewsHead(true);
                            }
                            // For a banner, the url key also becomes the detail URL that a tap
                            // opens.
                            if(!jsonObject.isNull("url"))
                                newsModel.setDetailURL(jsonObject.getString("url"));
                        }
                        if(!jsonObject.isNull("url"))
                            newsModel.setUrlTo(jsonObject.getString("url"));

                        // An entry can be both an image banner and a header. Both the click
                        // listener and the adapter check isBanner first, so it behaves as a
                        // banner.
                        if (!jsonObject.isNull("new_head")) {
                            newsModel.setNewsHead(true);
                            newsModel.setTitle(jsonObject.getString("new_head"));
                        }

                        if(!jsonObject.isNull("title"))
                            newsModel.setTitle(jsonObject.getString("title"));

                        if(!jsonObject.isNull("date"))
                            newsModel.setDate(jsonObject.getString("date"));

                        if(!jsonObject.isNull("thumimg"))
                            newsModel.setThumbnail(jsonObject.getString("thumimg"));

                        if(!jsonObject.isNull("detail_url"))
                            newsModel.setDetailURL(jsonObject.getString("detail_url"));

                        if(!jsonObject.isNull("type"))
                        newsModel.setType(jsonObject.getString("type"));

                        newsList.add(newsModel);
                    }
                    // An empty array shows the no-entry view but still sets an empty adapter.
                    if(newsList== null || newsList.size() == 0) {
                        cvNoEntry.setVisibility(View.VISIBLE);
                    }
                    newsListView.setAdapter(new NewsPageAdapter(NewsPageActivity.this,newsList,appColor));
                    hideDialog();
                } catch (JSONException e) {
                    pDialog.hide();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "No data found", Toast.LENGTH_LONG).show();
                    cvNoEntry.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("req_parish", "Login Error: " + error.getMessage());
                // Network failures are handed to showNetworkIssue from the base activity.
                showNetworkIssue();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");

                return params;
            }

        };

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_parish");

    }



}
