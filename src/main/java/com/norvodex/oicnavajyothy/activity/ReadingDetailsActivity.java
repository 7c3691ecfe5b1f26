/*
 * Shows one reading's title and body, optionally with a profile panel, from values passed in the
 * launching intent. It also lets the user switch the body text between three fixed sizes. onCreate
 * reads the extras page_title, data and profile and fills the views once; with no extras the views
 * keep their layout contents. The three size buttons share this activity as their click listener.
 * Back and the app back control finish the activity, while home returns to HomeActivity.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;

public class ReadingDetailsActivity extends BaseLoginActivity implements View.OnClickListener {
    private TextView tvText;
    private TextView tvTitle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reading_detail);

        setUpHeader();

        // Fields are assigned before setData and the click handlers run, since both use them.
        tvText = (TextView) findViewById(R.id.tv_text);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvFontSmall = (TextView) findViewById(R.id.tv_font_small);
        TextView tvFontBig = (TextView) findViewById(R.id.tv_font_big);
        TextView tvFontExtraBig = (TextView) findViewById(R.id.tv_font_extra_big);

        String pageTitle = null, data=null;
        Profile profile = null;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageTitle = extras.getString("page_title");
            data = extras.getString("data");
            profile = extras.getParcelable("profile");
            // Called only when extras exist; a missing key yields null here, and setData copes
            // with a null title and a null profile.
            setData(data, pageTitle, profile);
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
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // With CLEAR_TOP, activities above an existing HomeActivity in the task are cleared
        // instead of a new one being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void setData(String data, String title, Profile profile) {
        // The body is set as plain text while the title is rendered from HTML; an empty or null
        // title shows nothing.
        tvText.setText(data);
        tvTitle.setText(!TextUtils.isEmpty(title) ? Html.fromHtml(title) : "");
        // The profile panel is made visible only here; without a profile it keeps whatever
        // visibility the layout gives it.
        if (profile != null) {
            findViewById(R.id.ll_profile).setVisibility(View.VISIBLE);
            ImageView ivProfile = (ImageView) findViewById(R.id.iv_profile);
            TextView tvName = (TextView) findViewById(R.id.tv_name);
            TextView tvExtraLineOne = (TextView) findViewById(R.id.tv_extra_line_one);
            TextView tvExtraLineTwo = (TextView) findViewById(R.id.tv_extra_line_two);

            tvName.setText(profile.getName());
            tvExtraLineOne.setText(profile.getLineOne());
            tvExtraLineTwo.setText(profile.getLineTwo());
            // Picasso loads the photo asynchronously into the image view, so it may appear after
            // the text.
            Picasso.with(this).load(profile.getPhoto()).into(ivProfile);

            // Empty extra lines are set to GONE so they take no space in the layout.
            tvExtraLineOne.setVisibility(TextUtils.isEmpty(profile.getLineOne()) ? View.GONE : View.VISIBLE);
            tvExtraLineTwo.setVisibility(TextUtils.isEmpty(profile.getLineTwo()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        getSupportActionBar().hide();
        return true;
    }

    @Override
    public void onClick(View view) {
        int fontSize;

        // Any clicked view other than the small and big buttons gets 18 sp, which in practice
        // means the extra-big button, since only three views register this listener. Tapping
        // tv_font_big, for example, sets 16 sp.
        if (view.getId() == R.id.tv_font_small) {
            fontSize = 14;
        } else if (view.getId() == R.id.tv_font_big) {
            fontSize = 16;
        } else {
            fontSize = 18;
        }

        changeFontSize(fontSize);
    }

    private void changeFontSize(int fontSize) {
        // Sizes are in scale-independent pixels, so the user's system font scale still multiplies
        // them.
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }
}
