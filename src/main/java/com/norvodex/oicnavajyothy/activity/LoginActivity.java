/*
 * Runs the login screen: it prefills saved credentials, sends the typed ones as a GET query, and
 * on success fills static session state (AppConfig.homeModel, AppConfig.UserName, AppConfig.myID,
 * HomeActivity.navigationList) before starting HomeActivity. Separately, onCreate and every login
 * response fetch a branding JSON keyed by the device's ANDROID_ID. That response stores the app
 * colour and login titles in preferences, rebuilds the sponsor slider and wires the footer link. A
 * recover-password dialog posts the entered email as JSON from an AsyncTask using the Apache HTTP
 * client. The slider is advanced by a Timer whose task posts to a main-thread Handler, and
 * onDestroy cancels that timer and dismisses the dialog.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.PrefManager;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pDialog, settings, showDialog, hideDialog, showToast, showNetworkIssue and invalidateHeaderData
 * are not declared here and are inherited from BaseLoginActivity.
 */
public class LoginActivity extends BaseLoginActivity {
    private static final String TAG = "LoginActivity";
    private EditText inputEmail;
    private EditText inputPassword;
    private Button btnLogin;
    private Switch rememberMe;
    private Dialog dialog;
    private ViewPager slider;
    /**
     * Index of the next slide to show; the slider runnable post-increments it and wraps it to 0
     * once it reaches the list size.
     */
    private int currentPage = 0;
    /**
     * Replaced with a new list on every branding response, holding only the banners that were
     * present.
     */
    private ArrayList<SponsorImage> arrSponsorList;
    /**
     * At most one timer is kept: showSlides cancels the old one before creating another, and
     * onDestroy cancels the last one.
     */
    private Timer swipeTimer;
    /**
     * Static, so the map outlives this activity and is shared by every instance; onCreate only
     * creates it when it is still null and never clears it.
     */
    public static HashMap<String, Bitmap> downloadedImages;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Cleared so that no name from an earlier session is appended to navigation URLs before
        // the next successful login sets it again.
        AppConfig.UserName = "";

        if (downloadedImages == null) {
            downloadedImages = new HashMap<>();
        }
        // Only an exact DENSITY_HIGH (240 dpi) screen hides the bar; every other density,
        // including ones mapped to "Unknown", keeps it.
        if (getDeviceDensity().equalsIgnoreCase("HDPI"))
            findViewById(R.id.bottom_banner_bar).setVisibility(View.GONE);

        TextView tvRecover = (TextView) findViewById(R.id.tv_recover);
        inputEmail = (EditText) findViewById(R.id.email);
        inputPassword = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        rememberMe = (Switch) findViewById(R.id.rememberMe);


        // Registers the switch listener here, before the prefill below, so setChecked(true) at the
        // end of onCreate already triggers the tint.
        addAppColorToRequiredViews(rememberMe, btnLogin);


        tvRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecoverPopup();
            }
        });



        // Login button Click Event
        btnLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String email = inputEmail.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();
                // Cleared before the request so a later onResume does not refill the fields from
                // stored values.
                HomeActivity.isLogoutClick = false;


                // Check for empty data in the form
                if (!email.isEmpty() && !password.isEmpty()) {
                    // login user
                    SharedPreferences preferences = getSharedPreferences("mypref", MODE_PRIVATE);
                    // These values go into a separate "mypref" file and are written before the
                    // server answers, so they are saved whether or not the login succeeds.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("email", email);
                    editor.putString("password", password);
                    editor.commit();
                    checkLogin(email, password);
                } else {
                    // Prompt user to enter credentials
                    Toast.makeText(getApplicationContext(),
                            "Please enter the credentials!", Toast.LENGTH_LONG)
                            .show();
                }
            }

        });

        // This file is written by a successful login. "uid" holds the server username, not the
        // typed email, and the password is stored after the '#' replacement done in checkLogin.
        SharedPreferences prefs = getSharedPreferences("com.blazingmobileapps.parishinfo", MODE_PRIVATE); //0 - for private mode
        String unm = prefs.getString("uid", "");
        String pwd = prefs.getString("password", "");
        // A uid of two characters or fewer, including the "" written when Remember me is off,
        // skips the prefill.
        if (unm.length() > 2) {
            inputEmail.setText(unm);
            inputPassword.setText(pwd);
            inputPassword.requestFocus();
            rememberMe.setChecked(true);

        }
        // ANDROID_ID is appended straight to the banner URL, so the server sees which device is
        // asking.
        String deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        LoadBottomBarImage(AppConfig.LOGIN_BANNER + deviceId);
    }

    private void addAppColorToRequiredViews(Switch rememberMe, Button btnLogin) {
        // Color.parseColor throws IllegalArgumentException if the stored colour text is not a form
        // it accepts, such as "#RRGGBB".
        btnLogin.setBackgroundColor(Color.parseColor(PrefManager.open(this).getAppColor()));

        // Fires only on a real state change, so an unchecked switch that is never touched keeps
        // its default colours.
        rememberMe.setOnCheckedChangeListener((buttonView, isChecked) ->
                changeSwitchColor((Switch)buttonView, isChecked));


    }

    /**
     * MULTIPLY blends the colour into both the thumb and track drawables: the app colour when on,
     * R.color.gray when off.
     */
    private void changeSwitchColor(Switch rememberMe, boolean isChecked) {
        int appColor = Color.parseColor(PrefManager.open(this).getAppColor());
        int grayColor = getResources().getColor(R.color.gray);

        if (isChecked) {
            rememberMe.getThumbDrawable().setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
            rememberMe.getTrackDrawable().setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);

        } else {
            rememberMe.getThumbDrawable().setColorFilter(grayColor, PorterDuff.Mode.MULTIPLY);
            rememberMe.getTrackDrawable().setColorFilter(grayColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Only exact densityDpi constants match; in-between values such as 420 or 560 fall through to
     * "Unknown".
     */
    private String getDeviceDensity() {
        String deviceDensity = "";
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                deviceDensity = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                deviceDensity = "MDPI";
                break;
            case DisplayMetrics.DENSITY_TV:
                deviceDensity = "TV";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                deviceDensity = "HDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                deviceDensity = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                deviceDensity = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                deviceDensity = "XXXHDPI";
                break;
            default:
                deviceDensity = "Unknown";
                break;

        }

        return deviceDensity;
    }

    private void showRecoverPopup() {
        // Kept in the field so onDestroy and RecoverPasswordAsync.onPostExecute can close it.
        dialog = UiDialog.getDialogFixed(LoginActivity.this, R.layout.activity_recover_password);
        EditText etEmail = dialog.findViewById(R.id.et_email);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setBackgroundColor(Color.parseColor(PrefManager.open(this).getAppColor()));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String email = etEmail.getText().toString().trim();
                // The length check runs first, so Utils.isValidEmail never sees an empty string.
                if (email.length() == 0 || !Utils.isValidEmail(email)) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter valid email id", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // The URL and email arrive in doInBackground as uri[0] and uri[1].
                new RecoverPasswordAsync().execute(AppConfig.PASSWORD_RECOVERY_URL, email);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog avoids a leaked window when the activity goes away, and
        // cancelling the timer stops further slide posts to a dead view.
        if (dialog != null)
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        if (swipeTimer != null)
            swipeTimer.cancel();
        super.onDestroy();
    }

    /**
     * Runs the blocking POST off the main thread, because Android forbids network calls on it, and
     * reports the result back on the main thread.
     */
    private class RecoverPasswordAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up for the whole request and is hidden at the end of
            // onPostExecute.
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... uri) {
            return POST(uri[0], uri[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The request can outlive the activity; returning early keeps the code from touching
            // dialogs and views of a destroyed activity.
            if (isDestroyed())
                return;
            // A null result means POST caught an exception, for example no network or a bad URL.
            if (result == null) {
                showNetworkIssue();
                return;
            }

            Toast.makeText(getApplicationContext(),
                    Utils.formattedResponseStatus(result), Toast.LENGTH_LONG)
                    .show();
            if (dialog != null)
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            pDialog.hide();
        }
    }

    /**
     * Blocking call that sends {"email": "<email>"} as a JSON body. It returns the whole response
     * body, "Did not work!" if the entity has no stream, or null on any exception.
     */
    public static String POST(String uri, String email) {
        InputStream inputStream = null;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // HttpPost(String) parses its argument with URI.create, which throws on a raw space.
            // "a b" becomes "a%20b", but other illegal characters are not escaped.
            uri = uri.replace(" ", "%20");
            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(uri);

            String json = "";

            // 3. build jsonObject
            JSONObject jsonObject = new JSONObject();
            // On a new object, accumulate behaves like put and stores a single value, not an
            // array.
            jsonObject.accumulate("email", email);

            // 4. convert JSONObject to JSON to String
            json = jsonObject.toString();

            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json, HTTP.UTF_8);

            // 6. set httpPost Entity
            se.setContentType("application/json");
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
            // String.valueOf keeps Log.d from receiving a null message when the exception has no
            // localized message.
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            return null;
        }

        // 11. return result
        return result;
    }

    /**
     * readLine strips line endings, so lines are joined with nothing between them: "a\nb" becomes
     * "ab". Bytes are decoded with the platform default charset.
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
     * Issues a Volley GET to the given URL and expects a JSON array whose first object carries the
     * branding fields. Parsing, preference writes and UI updates all happen in the listener on the
     * main thread.
     */
    private void LoadBottomBarImage(final String url) {
        slider = (ViewPager) findViewById(R.id.slider);
        final TextView copyrightslbl = findViewById(R.id.copyrightslbl);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("req_parish", "Perish Response: " + response);
                try {
                    JSONArray jsonarray = new JSONArray(response);
                    // An empty array or a non-object first element throws JSONException here. The
                    // catch below swallows it, skipping the slider and footer, but the colour and
                    // header refresh after the try still run.
                    final JSONObject parish = (JSONObject) jsonarray.get(0);
                    // Stored before the views are re-tinted at the end of this listener, so the
                    // new colour takes effect within the same response.
                    PrefManager.open(LoginActivity.this).setAppColor(parish.optString("appcolour"));

                    // `settings` is the inherited preferences object; commit writes synchronously,
                    // so the titles are saved before invalidateHeaderData reads them.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("left_img", parish.optString("left_img"));

                    editor.putString("right_img", parish.optString("right_img"));

                    editor.putString("login_title1", parish.optString("login_title1"));
                    editor.putString("login_title2", parish.optString("login_title2"));
                    editor.putString("login_title3", parish.optString("login_title3"));
                    editor.putString("login_title1a", parish.optString("login_title1a"));

                    editor.commit();

                    String imageUrl;
                    arrSponsorList = new ArrayList<SponsorImage>();
                    // The text check also skips JSON nulls, because Android's optString renders
                    // them as "null". Example: banner1 absent and banner2 "a b.png" with url2 "x
                    // y" gives one entry ("a%20b.png", "x%20y"). Order follows the banner numbers
                    // with gaps closed.
                    if (!TextUtils.isEmpty(parish.optString("banner1")) && !parish.optString("banner1").equalsIgnoreCase("null")) {
                        imageUrl = parish.optString("banner1");
                        imageUrl = imageUrl.replaceAll(" ", "%20");
                        String urlx = parish.optString("url1");
                        urlx = urlx.replaceAll(" ", "%20");
                        arrSponsorList.add(new SponsorImage(imageUrl, urlx));
                    }
                    if (!TextUtils.isEmpty(parish.optString("banner2")) && !parish.optString("banner2").equalsIgnoreCase("null")) {
                        imageUrl = parish.optString("banner2");
                        imageUrl = imageUrl.replaceAll(" ", "%20");
                        String urlx = parish.optString("url2");
                        urlx = urlx.replaceAll(" ", "%20");
                        arrSponsorList.add(new SponsorImage(imageUrl, urlx));
                    }

                    if (!TextUtils.isEmpty(parish.optString("banner3")) && !parish.optString("banner3").equalsIgnoreCase("null")) {
                        imageUrl = parish.optString("banner3");
                        imageUrl = imageUrl.replaceAll(" ", "%20");
                        String urlx = parish.optString("url3");
                        urlx = urlx.replaceAll(" ", "%20");
                        arrSponsorList.add(new SponsorImage(imageUrl, urlx));
                    }

                    if (!TextUtils.isEmpty(parish.optString("banner4")) && !parish.optString("banner4").equalsIgnoreCase("null")) {
                        imageUrl = parish.optString("banner4");
                        imageUrl = imageUrl.replaceAll(" ", "%20");
                        String urlx = parish.optString("url4");
                        urlx = urlx.replaceAll(" ", "%20");
                        arrSponsorList.add(new SponsorImage(imageUrl, urlx));
                    }

                    if (!TextUtils.isEmpty(parish.optString("banner5")) && !parish.optString("banner5").equalsIgnoreCase("null")) {
                        imageUrl = parish.optString("banner5");
                        imageUrl = imageUrl.replaceAll(" ", "%20");
                        String urlx = parish.optString("url5");
                        urlx = urlx.replaceAll(" ", "%20");
                        arrSponsorList.add(new SponsorImage(imageUrl, urlx));
                    }

                    // Runs before the footer parsing, so the slides still appear when the footer
                    // fields below are missing.
                    showSlides(arrSponsorList);

                    // getString throws when "footertext" is missing, which jumps to the catch and
                    // also skips hideDialog for this response.
                    String parishfooter = parish.getString("footertext");
                    copyrightslbl.setText(parishfooter);
                    copyrightslbl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "footerurl" is read at click time. A missing key or no app able to
                            // open the URI is swallowed, so the click then does nothing.
                            try {
                                String footerUrl = parish.getString("footerurl");
                                Uri u = Uri.parse(footerUrl);
                                Intent i = new Intent(Intent.ACTION_VIEW, u);
                                startActivity(i);
                            } catch (Exception e) {

                            }
                        }
                    });

                    // Closes the progress dialog that checkLogin opened, since this method also
                    // runs after every login response.
                    hideDialog();
                } catch (JSONException e) {

                }
                // Re-tints the button and the switch listener with the colour just stored by
                // setAppColor.
                addAppColorToRequiredViews(rememberMe, btnLogin);

                invalidateHeaderData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("req_parish", "Login Error: " + error.getMessage());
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


    @Override
    public void onSync() {

    }

    @Override
    public void onAppBack() {

    }

    @Override
    public void onAppHomePressed() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refills the fields only once per logout: the flag is cleared right away. Unlike
        // onCreate, this path does not touch the Remember me switch.
        if (HomeActivity.isLogoutClick) {
            SharedPreferences prefs = getSharedPreferences("com.blazingmobileapps.parishinfo", MODE_PRIVATE); //0 - for private mode
            String unm = prefs.getString("uid", "");
            String pwd = prefs.getString("password", "");

            HomeActivity.isLogoutClick = false;
            if (unm.length() > 2) {
                inputEmail.setText(unm);
                inputPassword.setText(pwd);
                inputPassword.requestFocus();

            }
        }
    }

    /**
     * Builds a GET URL from the credentials plus install and device details, then on success fills
     * the static session model and opens HomeActivity. '#' is replaced by "{hash}" before
     * encoding, so "p#1" is sent as "p%7Bhash%7D1" and stored as "p{hash}1".
     */
    private void checkLogin(final String email, String enteredPassword) {
        int prver = 0;
        final String password = enteredPassword.replace("#", "{hash}");
        String prdate = "";
        try {
            // Failing to read the package info leaves the defaults "" and 0 in the query instead
            // of stopping the login.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            // "hh" is a 12-hour field with no AM/PM marker, so an install at 15:04:05 is sent as
            // 03:04:05. The space in the date becomes %20 on the next line but one.
            prdate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(firstInstallTime);
            prver = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        pDialog.setMessage("Logging in ...");
        showDialog();
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        String deviceType = "Android";
        String deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Only the username and password go through Uri.encode; the other values rely solely on
        // the space replacement that follows.
        String strReqGet = AppConfig.URL_LOGIN + "username=" + Uri.encode(email) + "&password=" + Uri.encode(password) + "&install_date=" + prdate + "&version=" + prver + "&apk_os=" + deviceType + "&device_id=" + deviceId + "&device_token=" + deviceToken;
        strReqGet = strReqGet.replaceAll(" ", "%20");
        StringRequest strReq = new StringRequest(Request.Method.GET,
                strReqGet, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                // The branding is reloaded on every server answer, whether the login succeeded or
                // returned a status message.
                LoadBottomBarImage(AppConfig.LOGIN_BANNER + deviceId);
                try {
                    JSONObject jObj = new JSONObject(response);

                    // isNull is true for both a missing and a JSON-null "username", and either
                    // case is treated as a failed login whose "status" text is shown.
                    if (jObj.isNull("username")) {
                        String status = jObj.getString("status");
                        Toast.makeText(getApplicationContext(),
                                status, Toast.LENGTH_LONG).show();
                    } else {
                        String inchage = jObj.optString("incharge");
                        String user = jObj.optString("username");
                        // An account flagged incharge "1" whose username starts with "R" is
                        // refused here, before any session state changes.
                        if (inchage.equalsIgnoreCase("1") && user.startsWith("R")) {
                            showToast("Please login with your ID starting with \"Pxxxxxx\" ");
                            hideDialog();
                            return;
                        }

                        // A fresh HomeModel replaces the previous session. The shared list is
                        // cleared in place, so any holder of HomeActivity.navigationList sees it
                        // emptied and refilled.
                        AppConfig.homeModel = new HomeModel();
                        if (HomeActivity.navigationList == null) {
                            HomeActivity.navigationList = new ArrayList<>();
                        }
                        HomeActivity.navigationList.clear();
                        // JSON Object
                        String username = jObj.getString("username");
                        String name = jObj.getString("name");
                        // This local shadows the email parameter of checkLogin, so every later use
                        // in this listener, including the stored "username" preference, is the
                        // email returned by the server.
                        String email = jObj.getString("email");
                        String priest_desig = jObj.getString("priest_desig");
                        String priest_name = jObj.getString("priest_name");
                        String family_group_name = jObj.getString("family_group_name");
                        String family_name = jObj.getString("family_name");
                        String location = jObj.getString("location");
                        // Usernames starting with "P" take their ID from "priest_id"; all others
                        // use the username itself.
                        if (username.startsWith("P")) {
                            AppConfig.myID = jObj.getString("priest_id");
                        } else {
                            AppConfig.myID = username;
                        }

                        AppConfig.UserName = username;
                        AppConfig.homeModel.setPriest_desig(priest_desig);
                        AppConfig.homeModel.setPriest_name(priest_name);
                        AppConfig.homeModel.setFamilyName(family_name);
                        AppConfig.homeModel.setFamilyGroupName(family_group_name);
                        AppConfig.homeModel.setName(name);
                        AppConfig.homeModel.setEmail(email);
                        AppConfig.homeModel.setUsername(username);
                        AppConfig.homeModel.setPassword(password);
                        AppConfig.homeModel.setLocation(location);
                        // Android's getString also returns an array field as its JSON text, so
                        // re-parsing works whether "navigation" holds an array or a string
                        // containing one.
                        String navigationJson = jObj.getString("navigation");
                        JSONArray navigationArray = new JSONArray(navigationJson);
                        for (int i = 0; i < navigationArray.length(); i++) {
                            JSONObject navigation = (JSONObject) navigationArray.get(i);
                            HomeEventModel homeEventModel = new HomeEventModel();
                            homeEventModel.setName(navigation.getString("title"));

                            String strurl = navigation.getString("image");
                            strurl.replace("\\", "");
                            homeEventModel.setImage(strurl);

                            strurl = navigation.getString("url");
                            strurl.replace("\\", "");
                            // A URL ending in "=" gets the username appended: "…?id=" with user
                            // "F12" gives "…?id=F12". For an empty URL, lastIndexOf returns -1 and
                            // so does length()-1, so the result is just the username.
                            homeEventModel.setURL(strurl + (strurl.lastIndexOf("=") == strurl.length() - 1 ? AppConfig.UserName : ""));


                            homeEventModel.setAddbtn(navigation.optString("addbtn"));
                            homeEventModel.setCount(navigation.optInt("count"));
                            homeEventModel.setBanner(false);
                            homeEventModel.setNews(false);
                            // Without "display_menu", the menu label falls back to the title.
                            if (navigation.has("display_menu")) {
                                homeEventModel.setDisplay_menu(navigation.optString("display_menu"));
                            } else {
                                homeEventModel.setDisplay_menu(homeEventModel.getName());
                            }
                            HomeActivity.navigationList.add(homeEventModel);
                        }
                        // The list ends up as navigation items, then banners (banner flag true),
                        // then news (news flag true); consumers tell them apart by those flags.
                        if (!jObj.isNull("banner")) {
                            String strBannerJson = jObj.getString("banner");
                            JSONArray bannerArray = new JSONArray(strBannerJson);
                            for (int i = 0; i < bannerArray.length(); i++) {
                                JSONObject navigation = (JSONObject) bannerArray.get(i);
                                HomeEventModel homeEventModel = new HomeEventModel();

                                String strBanner = navigation.getString("banner");
                                strBanner.replace("\\", "");
                                homeEventModel.setImage(strBanner);
                                homeEventModel.setBanner(true);
                                homeEventModel.setNews(false);
                                HomeActivity.navigationList.add(homeEventModel);
                            }
                        }
                        if (!jObj.isNull("news")) {
                            String strNewsJson = jObj.getString("news");
                            JSONArray newsArray = new JSONArray(strNewsJson);
                            for (int i = 0; i < newsArray.length(); i++) {
                                JSONObject news = (JSONObject) newsArray.get(i);
                                HomeEventModel homeEventModel = new HomeEventModel();
                                homeEventModel.setName(news.getString("title"));

                                homeEventModel.setDate(news.getString("date"));

                                String strUrl = news.getString("thumimg");
                                strUrl.replace("\\", "");
                                homeEventModel.setImage(strUrl);

                                homeEventModel.setURL(news.getString("detail_url"));
                                homeEventModel.setBanner(false);
                                homeEventModel.setNews(true);
                                HomeActivity.navigationList.add(homeEventModel);
                            }
                        }
                        AppConfig.homeModel.setNavigationList(HomeActivity.navigationList);
                        SharedPreferences pref = getApplicationContext().getSharedPreferences("com.blazingmobileapps.parishinfo", MODE_PRIVATE); //0 - for private mode
                        SharedPreferences.Editor edit = pref.edit();
                        // With Remember me on, the email, password and uid are saved and this
                        // screen is finished, so Back does not return to it. With it off, username
                        // and uid are blanked so the next prefill is skipped, and this screen
                        // stays on the back stack.
                        if (rememberMe.isChecked()) {
                            edit.putString("username", email);
                            edit.putString("password", password);
                            edit.putString("uid", username);
                            edit.commit();
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else {
                            edit.putString("username", "");
                            edit.putString("uid", "");
                            edit.commit();
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }

                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    // Missing required keys from getString land here too, and the toast shows the
                    // parser's message.
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

                // Runs after both the success and status branches; the rejected-account branch
                // hides the dialog itself before returning.
                hideDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "There is a network issue. Please try later.", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", password);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity, available from API 16, closes every activity in this task, not just the
        // login screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
    }

    /**
     * Shows the sponsor list and advances it every 3000 ms, starting 3000 ms after the call. With
     * three slides the pages go 0, 1, 2 and then back to 0.
     */
    private void showSlides(ArrayList<SponsorImage> arrSponsorList) {
        for (int i = 0; i < arrSponsorList.size(); i++) {
            SlidingImage_Adapter adapter = new SlidingImage_Adapter(LoginActivity.this, arrSponsorList);
            slider.setAdapter(adapter);
        }

        // Auto-advance the slider every 3 seconds, wrapping back to the first page
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps once the index equals the size; for an empty list this means
                // setCurrentItem(0) on every tick.
                if (currentPage == arrSponsorList.size()) {
                    currentPage = 0;
                }
                slider.setCurrentItem(currentPage++, true);
            }
        };
        // Banners reload after every login response, so the old timer must stop or several timers
        // would advance the slider at once.
        if (swipeTimer != null)
            swipeTimer.cancel();
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }
}
