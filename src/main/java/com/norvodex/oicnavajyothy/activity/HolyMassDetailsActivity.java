/*
 * Fetches one day's mass text for the stored diocese and shows either its matter or its reading as
 * HTML, with three buttons that set the text size. onCreate reads the diocese id from settings and
 * the mode, type and date extras, then loadData sends the request; the response callback fills the
 * body and a title built from the date. With no extras no request is sent, and both text views
 * keep their layout contents.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HolyMassDetailsActivity extends BaseLoginActivity  implements View.OnClickListener{
    private TextView tvMatter;
    private TextView tvTitle;
    private String dioceseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holy_mass_details);
        setUpHeader();
        // Empty string when no diocese is stored; it still goes into the request URL as is.
        dioceseId = settings.getString("diocese_id","");
        tvMatter = findViewById(R.id.tv_matter);
        tvTitle = findViewById(R.id.tv_title);
        TextView tvFontSmall =  findViewById(R.id.tv_font_small);
        TextView tvFontBig =  findViewById(R.id.tv_font_big);
        TextView tvFontExtraBig =  findViewById(R.id.tv_font_extra_big);

        Bundle extras = getIntent().getExtras();
        // loadData needs mode to be non-null, because the response callback calls equalsIgnoreCase
        // on it.
        if (extras != null) {
            String mode = extras.getString("mode");
            String type = extras.getString("type");
            String date = extras.getString("date");
            loadData(type,date,mode);
        }

        tvFontSmall.setOnClickListener(this);
        tvFontBig.setOnClickListener(this);
        tvFontExtraBig.setOnClickListener(this);
    }

    @Override
    public void onSync() {

    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        Intent home = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP finishes the activities above an existing home screen in this task instead of
        // stacking a new one on top.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
    }

    /**
     * The three values fill the placeholders of AppConfig.MASS_DETAILS in the order type, date,
     * diocese id; the progress dialog shown here is hidden by whichever callback runs.
     */
    private void loadData(String type, String date, final String mode){
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                String.format(AppConfig.MASS_DETAILS,type,date,dioceseId), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // A blank body or the literal text null leaves the views unchanged; only the
                // dialog is hidden.
                if(!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")){

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Any mode other than matter, ignoring case, selects the reading;
                        // optString gives an empty string for a missing key, so the body is
                        // cleared rather than failing.
                        String content = mode.equalsIgnoreCase("matter")?jsonObject.optString("hmatter"):jsonObject.optString("hreading");
                        tvMatter.setText(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT));
                        // Makes links inside the HTML respond to taps.
                        tvMatter.setMovementMethod(LinkMovementMethod.getInstance());
                        // Rewrites the request date from year-month-day into day, short month name
                        // and year for the title.
                        String dispDate = Utils.convertToFormat(date,"yyyy-MM-dd","dd MMM yyyy");
                        tvTitle.setText(dispDate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.hide();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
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
        AppController.getInstance().addToRequestQueue(strReq, "req");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        getSupportActionBar().hide();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the three font buttons register this listener, so the else branch is the extra big
        // one; the sizes are 14, 16 and 18 sp.
        int size;
        if(v.getId() == R.id.tv_font_small){
            size = 14;
        }else if(v.getId() == R.id.tv_font_big){
            size = 16;
        }else {
            size = 18;
        }
        changeFontSize(size);
    }
    private void changeFontSize(int value){
        // Only the body text changes size; the date title keeps its own.
        tvMatter.setTextSize(TypedValue.COMPLEX_UNIT_SP ,value);
    }
}
