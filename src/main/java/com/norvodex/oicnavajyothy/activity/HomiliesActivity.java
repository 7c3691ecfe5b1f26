/*
 * Shows a list of homilies fetched from the link of the home menu entry held in
 * AppConfig.homeEventModel, titled with that entry's label. onCreate and onSync both call loadData
 * with the same stored URL. Each response is parsed with Gson into HomiliesModel items, and a new
 * HomiliesAdapter is set on the list. An empty or unparseable reply, or a network error, shows the
 * no-entry view.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomiliesActivity extends BaseLoginActivity {
	private ListView eventList;
	private ArrayList<HomiliesModel> list;
	private HomiliesAdapter adapter;
	private View cvNoEntry;
	private String url;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homilies);
		setUpHeader();
		((TextView)findViewById(R.id.tv_menu_name)).setText(AppConfig.homeEventModel.getDisplay_menu());
		cvNoEntry = findViewById(R.id.view_no_entry);

		list = new ArrayList<>();
		url = AppConfig.homeEventModel.getURL();
		loadData(url);

		// Set after the request is queued; Volley delivers the response on the main thread, which
		// cannot happen until onCreate has returned, so the list view exists by then.
		eventList = (ListView) findViewById(R.id.eventListView);
	}

	@Override
	public void onSync() {
		loadData(url);
	}

	@Override
	public void onAppBack() {
		finish();
	}

	@Override
	public void onAppHomePressed() {
		Intent home = new Intent(getApplicationContext(), HomeActivity.class);
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
	}

	private void loadData(String url){
		// Hides the no-entry view left from an earlier empty result before reloading.
		cvNoEntry.setVisibility(View.GONE);
		pDialog.show();
		StringRequest strReq = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<HomiliesModel>>() {
				}.getType();
				// Cleared first so a parse failure leaves null, which the next check turns into an
				// empty list instead of keeping the old items.
				list = null;
				try {
					list = gson.fromJson(response, listType);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				if (list == null)
					list = new ArrayList<>();

				if (list.size() == 0) {
					cvNoEntry.setVisibility(View.VISIBLE);
				}

				// A new adapter is built on every load, so a sync replaces the whole list, tinted
				// with the inherited appColor.
				adapter = new HomiliesAdapter(HomiliesActivity.this, list, appColor);
				eventList.setAdapter(adapter);

				pDialog.hide();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showNetworkIssue();
				cvNoEntry.setVisibility(View.VISIBLE);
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
		AppController.getInstance().addToRequestQueue(strReq, "liturgy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		getSupportActionBar().hide();
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
