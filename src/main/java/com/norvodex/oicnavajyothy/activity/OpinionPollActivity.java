/*
 * Shows one opinion poll and submits the user's chosen option. loadData fetches a JSON list of
 * PollModel with Volley, keeps only the first entry in poll, and binds its options to an
 * OptionsAdapter. The adapter marks the selected option inside that same option list. The submit
 * button copies the options back into poll and starts HttpAsyncTask, which posts JSON to
 * AppConfig.SUBMIT_POLL through Apache HttpClient. The server's status is then shown in a dialog
 * whose OK button finishes the activity. The fields poll, parish_id and optionsAdapter are written
 * by loadData and read by the submit path, so submitting works only after a load has produced a
 * poll with options.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionPollActivity extends BaseLoginActivity {

    private NonScrollListView optionList;
    private OptionsAdapter optionsAdapter;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvMoreLess;
    private TextView tvDetails;
    private TextView tvOptionLabel;
    private LinearLayout llMain;
    private String url;
    /**
     * Text taken from the load URL after "username="; POST sends it as the "username" value of the
     * submit body.
     */
    private String parish_id;
    /**
     * First poll of the last successful load; replaced on every load that returns options and read
     * by HttpAsyncTask on a background thread.
     */
    private PollModel poll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_poll);

        changeBorderStroke(findViewById(R.id.ll_question), 2, appColor);
        // Read once here; onSync reuses the same URL, so a refresh always asks for the same poll
        // list.
        url = AppConfig.homeEventModel.getURL();
        optionList = (NonScrollListView) findViewById(R.id.lv_options);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvOptionLabel = (TextView) findViewById(R.id.tv_option_label);
        tvMoreLess = (TextView) findViewById(R.id.tv_more_less);
        llMain = (LinearLayout) findViewById(R.id.ll_main);
        tvDetails = (TextView) findViewById(R.id.tv_details);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setBackgroundColor(Color.parseColor(appColor));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when an adapter exists and none of its options has its
                // selected flag set.
                if (optionsAdapter != null && !optionsAdapter.isOptionSelected()) {
                    Toast.makeText(OpinionPollActivity.this, "Please choose an option", Toast.LENGTH_LONG).show();
                } else {
                    // The selection must be written into poll before the task starts, because POST
                    // reads the selected option's op_id from poll.
                    poll.setOption(optionsAdapter.getUpdatedPollOptions());
                    new HttpAsyncTask().execute(AppConfig.SUBMIT_POLL);
                }
            }
        });

        tvMoreLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        loadData(url);
    }

    @Override
    public void onSync() {
        // A refresh reruns the whole load, so a poll with options replaces poll and the adapter,
        // discarding any selection not yet submitted.
        loadData(url);
    }

    /**
     * Loads the poll list from the given url; the text after "username=" is kept as the parish id.
     */
    private void loadData(String url) {

        // Worked example: for "...&username=abc" lastIndexOf finds the 'u', and adding 9 skips the
        // nine characters of "username=", leaving "abc". If the key is absent, i is -1 and the
        // substring starts at index 8.
        int i = url.lastIndexOf("username=");
        parish_id = url.substring(i + 9);

        // Shown before the request is queued; onResponse hides it.
        pDialog.show();
        StringRequest pollReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                Type type = new TypeToken<List<PollModel>>() {
                }.getType();
                // The body is read as a JSON array of PollModel; a null or empty result leaves the
                // screen unchanged.
                ArrayList<PollModel> poll = new Gson().fromJson(response, type);
                if (null != poll && poll.size() > 0) {
                    // A first poll without options is not displayed; its status text goes to
                    // showMessage, whose OK button closes the activity.
                    if (poll.get(0).getOption()!=null && poll.get(0).getOption().size() > 0) {
                        llMain.setVisibility(View.VISIBLE);
                        OpinionPollActivity.this.poll = poll.get(0);
                        tvTitle.setText(Html.fromHtml(OpinionPollActivity.this.poll.getTitle()));
                        tvOptionLabel.setText(OpinionPollActivity.this.poll.getOp_label());
                        tvDate.setText(Html.fromHtml("Poling date From <b>" + OpinionPollActivity.this.poll.getFrom_date() + "</b> To <b>" + OpinionPollActivity.this.poll.getTo_date() + "</b>"));
                        tvDetails.setText(HtmlCompat.fromHtml(OpinionPollActivity.this.poll.getDetails(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                        tvDetails.setMovementMethod(LinkMovementMethod.getInstance());
                        // The "More Details" link appears only when poll_doc is non-empty;
                        // LinkMovementMethod makes the link tappable.
                        if (!TextUtils.isEmpty(OpinionPollActivity.this.poll.getPoll_doc())) {
                            tvMoreLess.setText(Html.fromHtml("<a href=" + OpinionPollActivity.this.poll.getPoll_doc() + ">More Details</a>"));
                            tvMoreLess.setMovementMethod(LinkMovementMethod.getInstance());
                            tvMoreLess.setVisibility(View.VISIBLE);
                        } else {
                            tvMoreLess.setVisibility(View.GONE);
                        }
                        // The adapter is given the poll's own option list, so selections made in
                        // the list change the entries of that list directly.
                        optionsAdapter = new OptionsAdapter(getApplicationContext(), OpinionPollActivity.this.poll.getOption(), appColor);
                        optionList.setAdapter(optionsAdapter);
                    } else
                        showMessage(poll.get(0).getStatus());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        AppController.getInstance().addToRequestQueue(pollReq, "req");
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Runs the request synchronously on the calling thread, so it is called from doInBackground.
     * Returns the response body as one string, "Did not work!" when the entity gives no stream, or
     * null when anything throws.
     */
    public static String POST(String url, PollModel poll, String username) {
        InputStream inputStream = null;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // Only spaces are encoded: "a b" becomes "a%20b", and every other character is left as
            // it is.
            url = url.replace(" ", "%20");
            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);

            String json = "";

            // 3. build jsonObject
            JSONObject jsonObject = new JSONObject();
            // The body has exactly four keys: username, poll_id, poll_type and op_id. On a fresh
            // object accumulate stores each key once, like put.
            jsonObject.accumulate("username", username);
            jsonObject.accumulate("poll_id", poll.getPoll_id());
            jsonObject.accumulate("poll_type", poll.getPoll_type());
            jsonObject.accumulate("op_id", poll.getSelectedOption().getOp_id());


            // 4. convert JSONObject to JSON to String
            json = jsonObject.toString();

            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json);
            se.setContentType("application/json");

            // 6. set httpPost Entity
            httpPost.setEntity(se);

            // 7. Set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // 8. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 9. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // 10. convert inputstream to string
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            // The null return is how onPostExecute tells a failed request apart from a reply.
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            return null;
        }

        // 11. return result
        return result;
    }


    /**
     * Line breaks are dropped while joining, so "[{" and "}]" on two lines come back as "[{}]".
     * The stream is closed only after the last line has been read.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }


    /**
     * Runs POST off the main thread. onPreExecute shows the progress dialog first, and
     * onPostExecute turns the reply into a message on the main thread.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        /**
         * urls[0] is the submit URL. poll and parish_id are read from the activity at the moment
         * the task runs.
         */
        @Override
        protected String doInBackground(String... urls) {
            // The param comes from the execute() call: urls[0] is the url.
            return POST(urls[0], poll, parish_id);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // A null result means POST caught an exception, so the network-issue handler runs
            // instead of a message.
            if (result == null) {
                showNetworkIssue();
                return;
            }
            try {
                // The reply is expected to be an array whose first object holds "status"; any
                // other text, including non-JSON, is shown raw by the catch branch.
                JSONArray jsonArray = new JSONArray(result);
                showMessage(((JSONObject)jsonArray.get(0)).optString("status"));
            } catch (Exception e) {
                showMessage(result);
            }

            pDialog.hide();
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which sets RESULT_OK with an
     * empty Intent and finishes. Both the submit result and the no-options case end the screen
     * this way.
     */
    public void showMessage(String message){
        new AlertDialog.Builder(OpinionPollActivity.this).setTitle("").setMessage(message).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }).show();
    }
}
