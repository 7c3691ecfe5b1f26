/*
 * Loads a quiz for the signed-in user's diocese and runs it as a list of multiple-choice rows with
 * a running timer. A Volley GET fetches the questions as JSON and Gson parses them. The list is
 * handed to QuizAdapter, and an instruction dialog is shown. Dismissing the dialog starts the
 * clock and posts a start record. The adapter's submit callback posts the score and elapsed
 * seconds through the same POST helper on an AsyncTask. The server's status reply is shown in a
 * dialog whose OK button returns to HomeActivity. The fetched list in arrList and the tick counter
 * in seconds are shared between the fetch, the dialogs and the submit path.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuizActivity extends BaseLoginActivity {

    private final ArrayList<Category_Information> category_informations = new ArrayList<Category_Information>();
    private ListView mlistView;
    private TextView tvTimer;
    private CountDownTimer counDownTimer;

    private String url;
    /**
     * Questions from the last non-empty response plus one trailing empty QuizModel. The
     * instruction dialog's OK handler reads its first entry for the quiz, family, parish and
     * diocese ids.
     */
    private ArrayList<QuizModel> arrList;
    private long elapsedMilliseconds;
    /**
     * Counts timer ticks since the timer was started, one per second. It is sent as q_time on
     * submit, so it is the answer time in whole seconds.
     */
    private int seconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        String diocese_id = settings.getString("diocese_id", "");
        tvTimer = findViewById(R.id.tv_timer);
        mlistView = findViewById(R.id.lv_quiz);
        // Kept in a field so onSync can repeat the same fetch; the email and password are
        // URL-encoded before being substituted into the AppConfig.QUIZ pattern.
        url = String.format(AppConfig.QUIZ, Uri.encode(email), Uri.encode(password), diocese_id);
        showDialog();
        GetSEvents(url);

        // Runs for 43,200,000 ms (12 hours) with one-second ticks. It is only built here; it
        // starts when the instruction dialog is confirmed.
        counDownTimer = new CountDownTimer(43200000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                seconds++;
                Calendar c = Calendar.getInstance();
                // Elapsed time is derived from the remaining time; with 43,195,000 ms left,
                // elapsed is 5,000 ms, displayed as 00:00:05.
                elapsedMilliseconds = 43200000 - millisUntilFinished;
                c.setTimeInMillis(elapsedMilliseconds);
                Date value = c.getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                // The elapsed milliseconds are treated as an epoch instant, so formatting in UTC
                // keeps the local zone offset from being added to the displayed duration.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                tvTimer.setText(formatter.format(value));
            }

            @Override
            public void onFinish() {

            }
        };
    }


    @Override
    public void onSync() {
        // Repeats the full fetch, which rebuilds the adapter and shows the instruction dialog
        // again if questions come back.
        GetSEvents(url);
    }

    private void showInstructionPopUp() {
        new AlertDialog.Builder(QuizActivity.this)
                .setTitle("")
                .setMessage(AppConfig.QUIZ_INSTRUCTION)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The clock starts only when the user confirms. The start record is posted
                        // with score "0" and time "0", using the first question's ids.
                        counDownTimer.start();
                        new HttpAsyncTaskStart().execute(AppConfig.START_QUIZ, arrList.get(0).getQuiz_id(), arrList.get(0).getFamily_id(), arrList.get(0).getParish_id(), arrList.get(0).getDiocese_id(), "0", "0"
                        );
                    }
                }).show();


    }

    private void GetSEvents(String url) {

        category_informations.clear();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hides the progress dialog only on success; the error path goes to
                // showNetworkIssue instead.
                pDialog.hide();

                if (!TextUtils.isEmpty(response)) {

                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<List<QuizModel>>() {
                    }.getType();
                    // The response must be a JSON array of question objects; an empty body skips
                    // parsing and leaves the list unchanged.
                    arrList = gson.fromJson(response,
                            collectionType);
                    if (arrList != null && arrList.size() > 0) {

                        // Appends an empty item so that the adapter's last position renders the
                        // submit button instead of a question; submitMarks skips it when scoring.
                        arrList.add(new QuizModel());
                        // arrList is assigned before this call because the dialog's OK handler
                        // reads arrList.get(0).
                        showInstructionPopUp();

                        QuizAdapter quizAdapter = new QuizAdapter(QuizActivity.this, arrList, new OnSubmitQuiz() {
                            @Override
                            public void onSubmit(ArrayList<QuizModel> quiz, int total) {
                                // Uses the tick count rather than elapsedMilliseconds, so the
                                // submitted time is in whole seconds.
                                String q_time = String.valueOf(seconds);
                                HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
                                httpAsyncTask.execute(AppConfig.SUBMIT_QUIZ, quiz.get(0).getQuiz_id(), quiz.get(0).getFamily_id(),
                                        quiz.get(0).getParish_id(), quiz.get(0).getDiocese_id(), String.valueOf(total), q_time);

                            }
                        }, appColor);
                        mlistView.setAdapter(quizAdapter);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                showNetworkIssue();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Request parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_sevent");
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating tvTimer after the activity is destroyed.
        counDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sends a JSON body to url and returns the response body joined as one string. It returns "Did
     * not work!" if the entity has no content stream, and null on any exception, so callers treat
     * null as a network failure.
     */
    public static String POST(String url, String quiz_id, String family_id, String parishId, String dioceseId, String percentage, String email, String q_time) {
        InputStream inputStream = null;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // Only spaces are escaped; other characters in url are passed through as given.
            url = url.replace(" ", "%20");
            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);

            String json = "";

            // 3. build jsonObject
            JSONObject jsonObject = new JSONObject();
            // The server receives username, quiz_id, score, family_id, parish_id, diocese_id and
            // q_time, all as string values.
            jsonObject.accumulate("username", email);
            jsonObject.accumulate("quiz_id", quiz_id);

            jsonObject.accumulate("score", percentage);
            jsonObject.accumulate("family_id", family_id);
            jsonObject.accumulate("parish_id", parishId);
            jsonObject.accumulate("diocese_id", dioceseId);
            jsonObject.accumulate("q_time", q_time);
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
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            return null;
        }

        // 11. return result
        return result;
    }

    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        // Lines are concatenated without separators, so newlines in the response body are dropped.
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            // Argument order is url, quiz id, family id, parish id, diocese id, score, time; the
            // username comes from the activity's email rather than the arguments.
            return POST(urls[0], urls[1], urls[2], urls[3], urls[4], urls[5], email, urls[6]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                showNetworkIssue();
                return;
            }
            try {
                // Expects a JSON array whose first object has a "status" field. Any parse failure
                // falls back to showing the raw response text.
                JSONArray jsonarray = new JSONArray(result);
                JSONObject jsonObj = (JSONObject) jsonarray.get(0);
                showMessage(jsonObj.optString("status"));
            } catch (Exception e) {

                showMessage(result);
            }
            pDialog.hide();
        }
    }

    public void showMessage(String msg) {

        new AlertDialog.Builder(QuizActivity.this)
                .setTitle("")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Flags the menu for refresh and returns to HomeActivity. The clear-task
                        // flags remove this quiz screen from the back stack.
                        AppConfig.needMenuRefresh = true;

                        Intent intent = new Intent(QuizActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                }).show();

    }

    /**
     * Posts the quiz-start record; its response is ignored apart from hiding the progress dialog.
     */
    private class HttpAsyncTaskStart extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            return POST(urls[0], urls[1], urls[2], urls[3], urls[4], urls[5], email, urls[6]);
        }

        @Override
        protected void onPostExecute(String result) {

            pDialog.hide();
        }

    }

}
