/*
 * Shows the roll of one teacher's catechism class and submits attendance for it. onSync builds the
 * roll URL from the login credentials and the TeacherClass passed in the intent, and loadData
 * fetches it with Volley. Gson parses the reply into TeacherRollClass rows, which go to a fresh
 * TeacherCatechismRollAdapter. The first row's weekday decides whether the checkboxes are editable
 * and whether the save button appears. Saving asks for confirmation, copies the adapter's ids and
 * values into fields, and starts SubmitAttendanceAsync, which POSTs them as JSON together with the
 * first row's class details.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherCatechismRollActivity extends BaseLoginActivity {
    private ListView mListView;
    private Button saveBtn;
    /**
     * Replaced on every successful load; at submit time it supplies the ids, the values and the
     * first row, so submitting needs a load to have finished first.
     */
    private TeacherCatechismRollAdapter arrayAdapter;
    /**
     * Snapshot taken when the user confirms; SubmitAttendanceAsync reads it on its background
     * thread.
     */
    private ArrayList<String> studentIds;
    /**
     * Per-student values in the same order as studentIds, so index i of this list belongs to index
     * i of studentIds.
     */
    private ArrayList<String> values;
    /**
     * Becomes true once a loaded roll's first row has a weekday other than "0", and nothing in
     * this class sets it back to false.
     */
    private boolean active;

    /**
     * Comes from the intent extra "extra_object"; it stays null if there are no extras, and then
     * onSync loads nothing.
     */
    private TeacherClass teacherClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_catechism_roll);
        mListView = (ListView) findViewById(R.id.lv_detail);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        // One non-cancelable progress dialog serves both the roll load and the attendance submit.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            teacherClass = extras.getParcelable("extra_object");
        }
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmSubmit();
            }
        });

    }

    @Override
    public void onSync() {
        // Email and password are URI-encoded, but lang, section and class go into the template as
        // they are.
        if (teacherClass != null)
            loadData(String.format(AppConfig.TEACHER_ROLL_LIST, Uri.encode(email), Uri.encode(password), teacherClass.getLang(), teacherClass.getSection(), teacherClass.getTeacherClass()));
    }

    /**
     * GETs the roll and shows the progress dialog until the response or an error arrives.
     */
    public void loadData(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // An empty body or the literal text "null" is skipped, and the list keeps whatever
                // adapter it already had.
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    ArrayList<TeacherRollClass> data = new Gson().fromJson(response, new TypeToken<List<TeacherRollClass>>() {
                    }.getType());
                    // If the first row's weekday is "0", the roll stays read-only. For example, a
                    // first row with weekday "3" makes the save button visible and enables the
                    // checkboxes.
                    if (data != null && data.size() > 0 && !data.get(0).getWeekday().equalsIgnoreCase("0")) {
                        saveBtn.setVisibility(View.VISIBLE);
                        active = true;
                    }

                    // The adapter is built even for an empty list, so getCount returns 0 and no
                    // rows are shown.
                    arrayAdapter = new TeacherCatechismRollAdapter(TeacherCatechismRollActivity.this, data, active);
                    mListView.setAdapter(arrayAdapter);

                }
                pDialog.hide();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. The list is left as it was, and no message is shown to
                // the user.
                Log.e("TAG", "Login Error: " + error.getMessage());
                pDialog.hide();


            }
        }) {
        };

        // 3 second timeout with the default retry count and backoff
        int socketTimeout = 3000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        strReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");

    }


    /**
     * Runs the blocking POST off the main thread and reports the outcome on the main thread.
     */
    private class SubmitAttendanceAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Class-level fields come from the first roll row, and the two lists are the ones
            // captured in showConfirmSubmit just before execute.
            return POST(urls[0], arrayAdapter.getData().get(0), studentIds, values);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // A null result means POST caught an exception; in that case the activity stays open
            // for another attempt.
            if (result == null) {
                showNetworkIssue();
                return;
            }
            // Any non-null reply, including an empty string or "Did not work!", is shown through
            // Utils.formattedResponseStatus, and the activity then closes.
            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
            finish();
            pDialog.hide();
        }
    }

    /**
     * Sends one attendance batch synchronously and returns the reply body. It returns "Did not
     * work!" when the reply has no content stream and null when any exception occurs. For example,
     * ids ["11","12"] with values ["1","0"] become "student_id":["11","12"],"value":["1","0"].
     */
    public static String POST(String url, TeacherRollClass data, ArrayList<String> ids, ArrayList<String> values) {
        InputStream inputStream = null;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL

            url = url.replace(" ", "%20");
            // Only spaces are escaped; every other character of the URL is passed through
            // unchanged.
            HttpPost httpPost = new HttpPost(url);


            // 3. build jsonObject
            JSONObject jsonObject = new JSONObject();
            // accumulate on a key that is not yet present stores the plain value, so each of these
            // keys ends up holding a single value.
            jsonObject.accumulate("weekday", data.getWeekday());
            jsonObject.accumulate("parish_id", data.getParish_id());
            jsonObject.accumulate("diocese_id", data.getDiocese_id());
            jsonObject.accumulate("class", data.getTeacherClass());
            jsonObject.accumulate("section", data.getSection());
            jsonObject.accumulate("lang", data.getLang());

            // Both arrays keep the adapter's row order, which lets the server pair each student_id
            // with the value at the same index.
            jsonObject.accumulate("student_id", new JSONArray(ids));
            jsonObject.accumulate("value", new JSONArray(values));

            // 4. convert JSONObject to JSON to String
            String json = jsonObject.toString();

            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json, "UTF-8");

            // 6. set httpPost Entity
            httpPost.setEntity(se);
            se.setContentType("application/json");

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
            // Every failure, whether in JSON building, the network or reading, collapses into a
            // null return.
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            return null;
        }

        // 11. return result
        return result;
    }

    /**
     * Joins the lines without their line breaks, so "a\nb" becomes "ab". It decodes with the
     * platform default charset.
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
     * The Yes button takes a snapshot of the checkbox state and starts the submit; No only closes
     * the dialog.
     */
    public void showConfirmSubmit() {
        AlertDialog confirmDialog = new AlertDialog.Builder(this)
                //set message and title
                .setTitle("")
                .setMessage("Selected Students will be marked Absent")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // getIds and getValues build new lists, so checkbox changes made after
                        // this point do not affect the batch being sent.
                        studentIds = arrayAdapter.getIds();
                        values = arrayAdapter.getValues();
                        new SubmitAttendanceAsync().execute(new String[]{String.format(AppConfig.ATTENDANCE_SUBMIT_API, Uri.encode(email), Uri.encode(password))});
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        confirmDialog.show();
    }
}
