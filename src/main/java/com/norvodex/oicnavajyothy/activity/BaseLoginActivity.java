/*
 * Base screen that loads the saved email, password and brand colour on create and, on every
 * resume, wires whichever header buttons the subclass layout contains and fills the header titles
 * and logos from the "mypref" preferences. Back finishes the screen, home returns to HomeActivity,
 * reload calls the subclass's onSync, and logout asks for confirmation before opening
 * LoginActivity. The shared ProgressDialog pDialog is built in onCreate, so showDialog, hideDialog
 * and showNetworkIssue need onCreate to have run first. Subclasses also get helpers for toasts,
 * email checks and tinting a view's border.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.helper.PrefManager;

import java.util.regex.Pattern;

public abstract class BaseLoginActivity extends AppCompatActivity {
    private View mHeaderView;
    protected String appColor;
    private ImageView ivProfileFirst,ivProfileSecond;
    /**
     * Header values filled by getData from preferences; each is an empty string when its key is
     * absent.
     */
    protected String email, password,leftImage,rightImage,titleLbOne,titleLbTwo,titleLbThree;
    /**
     * Preferences file "mypref", opened in onCreate and read again by getData each time the header
     * is refreshed.
     */
    protected SharedPreferences settings;
    private TextView tvLabOne;
    private TextView tvLabTwo;
    private TextView tvLbThree;

    protected ProgressDialog pDialog;
    protected Dialog dialog;

    /**
     * Called when the header's reload button is tapped; each subclass decides what resyncing
     * means.
     */
    public abstract void onSync();

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        email = settings.getString("email", "");
        // Missing keys yield an empty string rather than null.
        password = settings.getString("password", "");

        appColor = PrefManager.open(this).getAppColor();
        pDialog = new ProgressDialog(this);
        // Not cancelable, so a back press cannot close the loader; it stays until code calls
        // hideDialog or showNetworkIssue.
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once, so header text, images and colour pick up preference
        // changes made on other screens.
        setUpHeader();
    }

    protected void setUpHeader(){
        ImageButton backbtn = (ImageButton) findViewById(R.id.backbtn);
        ImageButton homebtn = (ImageButton) findViewById(R.id.homebtn);
        ImageButton reloadData = (ImageButton) findViewById(R.id.reloadData);
        ImageButton logoutbtn = (ImageButton) findViewById(R.id.logoutbtn);
        // Each button is optional: a layout without it gets null from findViewById and simply gets
        // no listener.
        if (backbtn != null) {
            backbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAppBack();
                }
            });
        }
        if (homebtn != null) {
            homebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAppHomePressed();

                }
            });
        }
        if (reloadData != null) {
            reloadData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSync();
                }
            });
        }
        if (logoutbtn != null) {
            logoutbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            BaseLoginActivity.this).setTitle("").setMessage("Do you want to logout?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        getApplicationContext(), LoginActivity.class);
                                // CLEAR_TOP removes the activities above an existing LoginActivity
                                // in the back stack, so back cannot return to them.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }}).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                    alertDialog.show();
                }
            });
        }

        mHeaderView = findViewById(R.id.header);
        // Title and logo views are looked up only inside the header, and only when the layout has
        // one; without it the titles, logos and colour are left untouched.
        if (mHeaderView!=null){
             tvLabOne=mHeaderView.findViewById(R.id.title_lbl);
             tvLabTwo=mHeaderView.findViewById(R.id.title_lbla);
             tvLbThree=mHeaderView.findViewById(R.id.title_lbl2);
             ivProfileFirst=mHeaderView.findViewById(R.id.iv_profile_first);
             ivProfileSecond=mHeaderView.findViewById(R.id.iv_profile_second);
            getData();
             setData();
            // Also applies the saved colour to the header bar and status bar, then reloads titles
            // and logos.
            invalidateHeaderData();
        }
    }

    protected void showToast(String message){
        Toast toast = Toast.makeText(BaseLoginActivity.this, message, Toast.LENGTH_LONG);
        toast.show();
    }
    // a request the network lost: the dialog goes and the user is told
    protected void showNetworkIssue() {
        pDialog.hide();
        showToast("There is a network issue. Please try later.");
    }
    public void onAppBack() {
        finish();
    }

    public void onAppHomePressed() {
        Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
        // Reuses an existing HomeActivity and drops the screens above it, as logout does.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    protected void invalidateHeaderData(){
        if (mHeaderView!=null){
            // Re-read from PrefManager instead of relying on the value cached in onCreate, so a
            // colour saved since then is used.
            appColor = PrefManager.open(this).getAppColor();
            if (!TextUtils.isEmpty(appColor)) {
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException for text it does not recognise.
                mHeaderView.findViewById(R.id.ll_header).setBackgroundColor(Color.parseColor(appColor));
                getWindow().setStatusBarColor(Color.parseColor(appColor));
            }
            getData();
            setData();
        }
    }

    private void getData(){
        leftImage = settings.getString("left_img", "");
        rightImage = settings.getString("right_img", "");
        titleLbOne = settings.getString("mainName", "");
        titleLbTwo = settings.getString("login_title2", "");
        titleLbThree = settings.getString("diocese_name", "");
    }

    private void setData(){
        // The login screen shows diocese_name as the first title and login_title2 as the third;
        // every other screen shows mainName, then diocese_name. The check uses the runtime class
        // name.
        textOrHide(tvLabOne,this.getClass().getSimpleName().equalsIgnoreCase("LoginActivity") ? titleLbThree : titleLbOne);
        textOrHide(tvLbThree,this.getClass().getSimpleName().equalsIgnoreCase("LoginActivity") ? titleLbTwo : titleLbThree);
        tvLabTwo.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(leftImage)) {
            ivProfileFirst.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load(leftImage)
                    .into(ivProfileFirst);
        } else {
            // INVISIBLE rather than GONE keeps the logo's space, so the titles do not shift when
            // an image URL is missing.
            ivProfileFirst.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(rightImage)) {
            ivProfileSecond.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load(rightImage)
                    .into(ivProfileSecond);
        } else {
            ivProfileSecond.setVisibility(View.INVISIBLE);
        }
    }

    private void textOrHide(TextView textView,String value){
        // Treats null, empty and the literal text "null" in any case as missing, so a value like
        // "NULL" hides the label instead of printing it.
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
    }

    protected void changeBorderStroke(View view,int widthInPx,String appColorHex){
            // The view's background must be a GradientDrawable, such as a shape drawable; any
            // other type throws ClassCastException.
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            // mutate gives this view its own drawable state, so the new stroke does not spread to
            // other views built from the same resource.
            drawable.mutate();
            drawable.setStroke(widthInPx,Color.parseColor(appColorHex));
    }

    protected void showDialog() {
        // Overlapping requests share this one dialog, so the first hideDialog closes it for all of
        // them.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    protected void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    protected boolean isValidEmail(String  email){
        // TextUtils.isEmpty already covers null and zero length, so null or "" returns false
        // before the pattern runs.
        if (TextUtils.isEmpty(email) || !(email.length() > 0))
            return false;
        else {
            Pattern pattern = Patterns.EMAIL_ADDRESS;
            // matches requires the whole string to fit, so text with a leading space or an extra
            // trailing word fails.
            return pattern.matcher(email).matches();
        }
    }
}
