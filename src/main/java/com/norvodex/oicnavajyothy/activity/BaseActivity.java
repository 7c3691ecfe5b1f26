/*
 * Base screen for the app's activities, giving them a shared header and a shared account menu. The
 * back, home and sync buttons call abstract hooks that each subclass implements. The header's
 * profile image, title and location come from the "mypref" preferences and depend on the first
 * letter of the stored login id in email. The header menu can load contact details with a Volley
 * GET that Gson parses into a dialog of call, SMS, email and WhatsApp actions, or change the
 * password through a JSON POST on an AsyncTask. onCreate must run before setUpHeader, because it
 * loads settings, email, password, appColor and pDialog, which the header code reads.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;
import com.norvodex.oicnavajyothy.helper.PrefManager;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Subclasses must call setUpHeader after setting a content view that holds the header button ids.
 * Without that call, none of the header wiring happens.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Called when the header back button is tapped.
     */
    public abstract void onAppBack();

    /**
     * Called when the header home button is tapped.
     */
    public abstract void onAppHomePressed();

    /**
     * Called when the header reload button is tapped.
     */
    public abstract void onSync();

    /**
     * Set in setUpHeader and null before it runs.
     */
    protected ImageButton backbtn, homeBtn, syncBtn, logoutbtn;

    /**
     * Filled from preferences by getData, with "" when a key is absent.
     */
    protected String teacher_class, teacher_designation, teacher_medium, email, teacher_section, teacher_photo;

    /**
     * One non-cancelable progress dialog that both the contact lookup and the password change show
     * and hide.
     */
    protected ProgressDialog pDialog;
    protected SharedPreferences settings;
    protected String password;

    /**
     * Color string passed to Color.parseColor for the status bar, the header background, the home
     * icon tint and the submit button. A malformed value makes parseColor throw
     * IllegalArgumentException.
     */
    protected String appColor;

    protected String app_image,priest_image,congre_image,family_photo, mainName, location;
    private String dioceseName;

    /**
     * Stays null when the layout has no header view, which turns invalidateHeaderData into a
     * no-op.
     */
    private View mHeaderView;
    private ImageView ivMore, ivProfile;
    private TextView tvHeader, tvLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PrefManager prefManager = PrefManager.open(this);
        appColor = prefManager.getAppColor();
        // The status bar color is set from PrefManager before super.onCreate, so it is already
        // applied when the window is first drawn.
        getWindow().setStatusBarColor(Color.parseColor(appColor));
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // Defaults to "", and every startsWith check on "" returns false. An empty id therefore
        // falls into the final else branch of setData, and the contact dialog hides its parish
        // section.
        email = settings.getString("email", "");
        password = settings.getString("password", "");
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
    }


    /**
     * Finds the four header buttons and wires them, then fills the optional header view. If the
     * current layout lacks any of the four button ids, findViewById returns null and the first
     * call on that button throws NullPointerException.
     */
    protected void setUpHeader() {

        backbtn = (ImageButton) findViewById(R.id.backbtn);
        homeBtn = (ImageButton) findViewById(R.id.homebtn);
        syncBtn = (ImageButton) findViewById(R.id.reloadData);
        logoutbtn = (ImageButton) findViewById(R.id.logoutbtn);

        homeBtn.setColorFilter(Color.parseColor(appColor));
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAppBack();
            }
        });

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAppHomePressed();
            }
        });

        syncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSync();
            }
        });
        logoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first. Only "Yes" sends the user to the login screen.
                new AlertDialog.Builder(BaseActivity.this)
                        .setTitle("")
                        .setMessage("Do you want to logout?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Sets the static flag on HomeActivity before
                                        // LoginActivity is started.
                                        HomeActivity.isLogoutClick = true;
                                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                        // With FLAG_ACTIVITY_CLEAR_TOP, if LoginActivity is
                                        // already in the task, the activities above it are
                                        // finished instead of a new copy being stacked on top.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        startActivity(intent);

                                    }
                                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // Does nothing, so "No" only dismisses the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();

            }
        });

        mHeaderView = findViewById(R.id.header);
        // The header is optional. Screens without it still get the four buttons wired above.
        if (mHeaderView != null) {
            mHeaderView.findViewById(R.id.ll_header).setBackgroundColor(Color.parseColor(appColor));
            ivMore = (ImageView) mHeaderView.findViewById(R.id.iv_more);
            tvHeader = (TextView) mHeaderView.findViewById(R.id.titlename);
            ivProfile = (ImageView) mHeaderView.findViewById(R.id.iv_profile);
            tvLocation = (TextView) mHeaderView.findViewById(R.id.location);

            // getData must run before setData, because setData only reads the fields that getData
            // fills.
            getData();
            setData();


            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is built again on every tap, so its titles reflect the current
                    // myID, the family group and the installed version.
                    PopupMenu popup = new PopupMenu(BaseActivity.this, ivMore);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater()
                            .inflate(R.menu.popup_menu, popup.getMenu());

                    // Menu items 0, 1 and 6 are addressed by position in popup_menu. Reordering
                    // that XML would retitle or hide the wrong items.
                    popup.getMenu().getItem(0).setTitle("My ID : "+AppConfig.myID);
                    if (email.startsWith("F")) {
                        // The family group item is shown only for ids starting with "F", and it
                        // reads AppConfig.homeModel.
                        popup.getMenu().getItem(1).setTitle("Family Group: " + AppConfig.homeModel.getFamilyGroupName());
                    } else {
                        popup.getMenu().getItem(1).setVisible(false);
                    }
                    // Ids starting with "T", "S" or "U" do not get the profile entry.
                    if(email.startsWith("T") || email.startsWith("S") || email.startsWith("U")){
                        popup.getMenu().findItem(R.id.menu_profile).setVisible(false);
                    }
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String version = pInfo.versionName;
                        popup.getMenu().getItem(6).setTitle("App Version : " + version);

                    } catch (PackageManager.NameNotFoundException e) {
                        // If the package lookup fails, item 6 keeps the title from the menu XML.
                        e.printStackTrace();
                    }


                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_contact:

                                    // The email and password are URI-encoded before formatting, so
                                    // characters such as spaces or "&" cannot split the query
                                    // string.
                                    String url = String.format(AppConfig.CONTACT_URL, Uri.encode(email), Uri.encode(password));
                                    loadContactData(url);
                                    break;
                                case R.id.menu_password:

                                    showChangePasswordPopup();
                                    break;
                                case R.id.menu_profile:

                                    Intent intent = new Intent(BaseActivity.this, MyProfileActivity.class);
                                    Bundle bundle = new Bundle();
                                    // EXTRA_OWN_PROFILE set to true, together with the cached
                                    // mainName, opens the profile screen on the user's own
                                    // profile.
                                    bundle.putBoolean(AppConfig.EXTRA_OWN_PROFILE, true);
                                    bundle.putString("name", mainName);
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                    break;
                                // There is no break here, so the rate entry falls through to the
                                // update case and both open the store page.
                                case R.id.menu_rate:

                                case R.id.menu_update:

                                    // The store page address is built from this app's own package
                                    // name.
                                    String link = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
                                    Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                                    storeIntent.setData(Uri.parse(link));
                                    startActivity(storeIntent);

                                    break;
                                case R.id.menu_logout:
                                    // Reuses the logout button's confirmation dialog instead of
                                    // logging out directly.
                                    logoutbtn.performClick();
                                    break;
                            }
                            // Returns true for every item, marking the click as handled even for
                            // ids the switch does not match.
                            return true;
                        }
                    });
                    popup.show();
                }
            });

        }
    }

    /**
     * Re-reads the preferences and redraws the header, so a subclass can refresh it after saving
     * new profile values. Does nothing until setUpHeader has found a header view.
     */
    protected void invalidateHeaderData() {
        if (mHeaderView != null) {
            getData();
            setData();
        }
    }

    private void getData() {
        teacher_class = settings.getString("teacher_class", "");
        teacher_medium = settings.getString("teacher_medium", "");
        teacher_section = settings.getString("teacher_section", "");
        teacher_designation = settings.getString("teacher_designation", "");
        app_image = settings.getString("app_image", "");
        priest_image = settings.getString("priest_image","");
        family_photo = settings.getString("family_photo","");
        congre_image = settings.getString("congre_image","");
        teacher_photo = settings.getString("teacher_photo","");
        mainName = settings.getString("mainName", "");
        location = settings.getString("user_location", "");
        dioceseName = settings.getString("diocese_name", "");
    }

    /**
     * Picks the profile image by the first letter of email. For example, "F12" with a non-empty
     * family_photo clears Picasso's cached copy of that photo, then loads it without the cache. An
     * empty image string leaves ivProfile as the layout set it.
     */
    private void setData() {
        if (email.startsWith("R")) {
            // For "R" both loads target ivProfile. When priest_image is non-empty, Picasso cancels
            // the earlier request for that view, so the priest image wins over app_image.
            if (!TextUtils.isEmpty(app_image)) {
                Picasso.with(this).load(app_image).networkPolicy(NetworkPolicy.NO_CACHE).
                        error(R.drawable.default_profile).into(ivProfile);
            }
            if (!TextUtils.isEmpty(priest_image)) {
                ivProfile.setVisibility(View.VISIBLE);
                Picasso.with(this).load(priest_image).networkPolicy(NetworkPolicy.NO_CACHE).
                        error(R.drawable.default_profile).into(ivProfile);
            }
        } else if (email.startsWith("F")) {
            if (!TextUtils.isEmpty(family_photo)) {
                ivProfile.setVisibility(View.VISIBLE);
                Picasso.with(this).invalidate(family_photo);
                Picasso.with(this).load(family_photo).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.default_profile).into(ivProfile);
            }
        } else if (email.startsWith("C")) {
            if (!TextUtils.isEmpty(congre_image)) {
                ivProfile.setVisibility(View.VISIBLE);
                Picasso.with(this).load(congre_image).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.default_profile).into(ivProfile);
            }
        } else if (email.startsWith("T") || email.startsWith("S") || email.startsWith("U")) {
            if (!TextUtils.isEmpty(teacher_photo)) {
                ivProfile.setVisibility(View.VISIBLE);
                Picasso.with(this).load(teacher_photo).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.default_profile).into(ivProfile);
            }
        } else {
            if (!TextUtils.isEmpty(priest_image)) {
                // This branch is the only one that loads without NetworkPolicy.NO_CACHE, so
                // Picasso may serve this image from its cache.
                Picasso.with(this).load(priest_image).error(R.drawable.default_profile).into(ivProfile);
            }
        }

        if (!TextUtils.isEmpty(mainName)) {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(mainName);
        } else {
            tvHeader.setVisibility(View.GONE);
        }
        // The location is hidden first, and only the else branch below shows it again.
        tvLocation.setVisibility(View.GONE);
        // An empty location, or any id starting with "C", keeps the location hidden.
        if (TextUtils.isEmpty(location) || email.startsWith("C")) {
            tvLocation.setVisibility(View.GONE);
        } else {
            // For "P" and "R" ids the line shows diocese_name instead of user_location, once
            // user_location is non-empty.
            if (email.startsWith("P") || email.startsWith("R"))
                tvLocation.setText(dioceseName);
            else
                tvLocation.setText(location);
            tvLocation.setVisibility(View.VISIBLE);
        }


        // Ids starting with "T" override the title and location chosen above. If
        // teacher_designation is "Substitute" (in any case), both are hidden. Otherwise, with
        // class "5", section "A" and medium "English", the location reads "5, A, English" and the
        // title shows the designation.
        if (email.startsWith("T")) {
            if(teacher_designation.equalsIgnoreCase("Substitute")){
                tvHeader.setVisibility(View.GONE);
                tvLocation.setVisibility(View.GONE);
            }else {
                tvHeader.setVisibility(View.VISIBLE);
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(String.format("%s, %s, %s", teacher_class, teacher_section, teacher_medium));
                tvHeader.setText(teacher_designation);
            }
        }
    }

    /**
     * Shows the progress dialog, sends the GET through the app-wide Volley queue, and on success
     * opens the contact dialog.
     */
    private void loadContactData(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // Skips the dialog when the body is empty or the literal text "null". The progress
                // dialog is still hidden.
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                   ContactModel contactModel = new Gson().fromJson(response,ContactModel.class);
                    showContactPopup(contactModel);
                }


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                // The error's message is shown as a long toast.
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

    /**
     * Holds whichever popup opened last, either the password or the contact dialog.
     * ChangePasswordAsync cancels it after a response.
     */
    protected Dialog dialog;


    /**
     * The checks run in order, and the first failure shows its toast and stops. For example, a new
     * password that passes both Utils checks but differs from the confirmation only shows
     * "Incorrect Confirm Password.", and no request is sent.
     */
    private void showChangePasswordPopup() {
        dialog = UiDialog.getDialogFixed(BaseActivity.this, R.layout.dialog_change_password);
        final EditText etOldPassword = (EditText) dialog.findViewById(R.id.et_old_password);
        final EditText etPassword = (EditText) dialog.findViewById(R.id.et_password);
        final EditText etConfirmPassword = (EditText) dialog.findViewById(R.id.et_cnf_password);
        Button submitButton = (Button) dialog.findViewById(R.id.btnSubmit);
        submitButton.setBackgroundColor(Color.parseColor(appColor));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String old_password = etOldPassword.getText().toString().trim();
                String new_password = etPassword.getText().toString().trim();
                String cnf_password = etConfirmPassword.getText().toString().trim();

                if (old_password.length() == 0) {
                    Toast.makeText(BaseActivity.this, "Please enter old password", Toast.LENGTH_SHORT).show();
                } else if (new_password.length() == 0) {
                    Toast.makeText(BaseActivity.this, "Please enter new password", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isValidPassword(new_password)) {
                    Toast.makeText(BaseActivity.this, "Password should be in valid format.", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isValidSpecialChar(new_password)) {
                    Toast.makeText(BaseActivity.this, "# & ? are invalid characters, please choose different one.", Toast.LENGTH_LONG).show();
                } else if (!new_password.equals(cnf_password)) {

                    Toast.makeText(BaseActivity.this, "Incorrect Confirm Password.", Toast.LENGTH_SHORT).show();
                } else {
                    ChangePasswordAsync changePasswordAsync = new ChangePasswordAsync();
                    // Arguments in order are the formatted URL with the encoded myID and new
                    // password, then the old password, then the new password. They map to
                    // params[0], params[1] and params[2] in doInBackground.
                    changePasswordAsync.execute(String.format(AppConfig.CHANGE_PASSWORD_URL, Uri.encode(AppConfig.myID), Uri.encode(new_password)), old_password, new_password);
                }
            }
        });


        dialog.show();
    }

    /**
     * Builds the contact dialog from the parsed ContactModel. Each button reads its phone number
     * or email only when tapped.
     */
    private void showContactPopup(final ContactModel contactData) {
        dialog = UiDialog.getDialogFixed(BaseActivity.this, R.layout.dialog_contact);

        FrameLayout flParish = (FrameLayout) dialog.findViewById(R.id.fl_parish);
        FrameLayout flDiocese = (FrameLayout) dialog.findViewById(R.id.fl_diocese);

        ImageButton btnWhatsapp = (ImageButton) dialog.findViewById(R.id.btnWhatsapp);
        ImageButton btnSMSParish = (ImageButton) dialog.findViewById(R.id.smsBtn);
        ImageButton btnCallParish = (ImageButton) dialog.findViewById(R.id.phoneBtn);
        ImageButton btnEmailParish = (ImageButton) dialog.findViewById(R.id.emailBtn);

        ImageButton btnWhatsappDiocese = (ImageButton) dialog.findViewById(R.id.btnWhatsappDiocese);
        ImageButton btnSMSDiocese = (ImageButton) dialog.findViewById(R.id.smsBtnDiocese);
        ImageButton btnCallDiocese = (ImageButton) dialog.findViewById(R.id.phoneBtnDiocese);
        ImageButton btnEmailDiocese = (ImageButton) dialog.findViewById(R.id.emailBtnDiocese);

        // The parish section is shown only for ids starting with "F", "T", "S" or "U". Every other
        // id sees only the diocese section.
        if (!email.startsWith("F") && !email.startsWith("T") && !email.startsWith("S") && !email.startsWith("U")) {
            flParish.setVisibility(View.GONE);
        }

        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSMSParish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = contactData.getParish_phone();
                doSMS("", phone);
            }
        });
        btnCallParish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = contactData.getParish_phone();
                doCall(phone);
            }
        });
        btnEmailParish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = contactData.getParish_email();
                doEmail(email);
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String parish_phone = contactData.getParish_phone();
                // Opens a WhatsApp share to the parish phone with an empty message.
                Utils.shareToWhatsapp(BaseActivity.this, parish_phone, "");
            }
        });

        btnSMSDiocese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String diocese_phone = contactData.getDiocese_phone();
                doSMS("", diocese_phone);
            }
        });
        btnCallDiocese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String diocese_phone = contactData.getDiocese_phone();
                doCall(diocese_phone);
            }
        });
        btnEmailDiocese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String diocese_email = contactData.getDiocese_email();
                doEmail(diocese_email);
            }
        });

        btnWhatsappDiocese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the diocese phone, despite the variable's name.
                String parish_phone = contactData.getDiocese_phone();
                Utils.shareToWhatsapp(BaseActivity.this, parish_phone, "");
            }
        });

        dialog.show();
    }

    /**
     * Runs the password POST off the main thread, then reports the result on the main thread.
     */
    private class ChangePasswordAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // POST performs blocking network I/O, which is why it runs only in doInBackground.
            return POST(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means POST caught an exception. The password dialog stays open so the
            // user can retry.
            if (result == null) {
                pDialog.hide();
                Toast.makeText(getApplicationContext(), "There is a network issue. Please try later.", Toast.LENGTH_LONG).show();
                return;
            }
            // On any non-null response, the formatted status is shown and the password dialog is
            // closed.
            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
            if (dialog != null && dialog.isShowing())
                dialog.cancel();
            pDialog.hide();
        }
    }

    /**
     * Sends the old and new passwords as a JSON body and returns the response text. It returns
     * "Did not work!" when the content stream is null, and null when anything throws, including a
     * null response entity.
     */
    public static String POST(String url, String old_password, String new_password) {
        InputStream inputStream;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // Spaces are escaped to %20 because HttpPost parses the string as a URI, which rejects
            // raw spaces.
            url = url.replace(" ", "%20");
            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);

            String json = "";

            // 3. build jsonObject
            JSONObject jsonObject = new JSONObject();
            // On a fresh JSONObject, accumulate behaves like put, giving {"old_password":...,
            // "password":...}.
            jsonObject.accumulate("old_password", old_password);
            jsonObject.accumulate("password", new_password);

            // 4. convert JSONObject to JSON to String
            json = jsonObject.toString();

            // 5. set json to StringEntity
            StringEntity stringEntity = new StringEntity(json, "UTF-8");
            // The content type is declared on the entity here and again as a request header below.
            stringEntity.setContentType("application/json");

            // 6. set httpPost Entity
            httpPost.setEntity(stringEntity);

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

        return result;
    }

    /**
     * Line breaks are dropped because the loop joins lines with no separator. For example, a body
     * "a\nb" becomes "ab". The reader uses the platform default charset.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        // Only the stream is closed. Reaching end of stream ends the loop.
        inputStream.close();
        return result;

    }

    /**
     * Passes an empty subject or body to Communication.mail.
     */
    private void doEmail(String email) {
        Communication.mail(this, email, "");
    }

    private void doCall(String phone) {
        Communication.call(this, phone);
    }

    /**
     * The parameter order is swapped here: Communication.sms takes the phone number before the
     * message.
     */
    private void doSMS(String message, String phone) {
        Communication.sms(this, phone, message);
    }
}
