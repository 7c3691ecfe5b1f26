/*
 * Shows one homily, picked from a list passed in the launching intent, as title, writer and
 * description text, with an embedded YouTube player for video-type entries. The list and index
 * come from HomiliesAdapter's tap handler. The record's type decides whether the player frame is
 * shown. For a video entry, the URL decides between cueing it in the embedded player and handing
 * the link to another app.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomiliesDetailsActivity extends BaseLoginActivity {
    /**
     * Record at the given position, set once in onCreate and read again later by the player
     * callback.
     */
    HomiliesModel data;
    int position;
    private ArrayList<HomiliesModel> homiliesModels = new ArrayList<>();
    private YouTubePlayer YPlayer;
    TextView tvDescription, tv_title, tv_auther;
    Context context = HomiliesDetailsActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_homilies);
        setUpHeader();

        // Key used to initialize the YouTube player, read from the inherited settings.
        final String key = settings.getString("gcp_key", "");

        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("lesson_list")) {
            homiliesModels = extras.getParcelableArrayList("lesson_list");
        }

        if (extras != null && extras.containsKey("position"))
            position = extras.getInt("position");

        // When the extras lack "position" the index stays 0, and the list must be non-empty or get
        // throws IndexOutOfBoundsException.
        data = homiliesModels.get(position);

        tvDescription = (TextView) findViewById(R.id.tv_description);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_auther = (TextView) findViewById(R.id.tv_auther);


        FrameLayout fl_youtube = (FrameLayout) findViewById(R.id.fl_youtube);
        tvDescription.setText(data.getDesc());
        tv_auther.setText(String.format("By: %s", Html.fromHtml(data.getH_writer() != null ? data.getH_writer() : "")));
        tv_title.setText(Html.fromHtml(data.getH_title() != null ? data.getH_title() : ""));
        YouTubePlayerSupportFragment fragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);

        if (data.getHtype() != null) {
            // Type "1" or "2" marks a video entry; any other value, or null, shows only the text
            // with the player frame hidden.
            if (data.getHtype().equalsIgnoreCase("1") || data.getHtype().equalsIgnoreCase("2")) {
                fl_youtube.setVisibility(View.VISIBLE);
                // A video entry's URL must be non-null here, since isYoutubeVideo calls contains
                // on it.
                if (isYoutubeVideo(data.getHurl())) {
                    fragment.initialize(key, new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                            // When the player restores its own state, cueing is skipped so the
                            // restored video is kept.
                            if (!wasRestored) {
                                final String vid = getYoutubeVideoIDfromUrl(data.getHurl());
                                YPlayer = youTubePlayer;
                                // cueVideo loads the video without starting playback. vid is null
                                // when the URL passed the loose substring test but not the
                                // stricter pattern.
                                YPlayer.cueVideo(vid);
                            }
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                        }
                    });
                } else {
                    // A non-YouTube link goes to whichever app handles ACTION_VIEW for it, and
                    // this screen stays open behind it with the player frame hidden.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(data.getHurl()));
                    context.startActivity(intent);
                    fl_youtube.setVisibility(View.GONE);
                }
            } else {
                fl_youtube.setVisibility(View.GONE);
                tvDescription.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_auther.setVisibility(View.VISIBLE);
            }
        } else {
            fl_youtube.setVisibility(View.GONE);
            tvDescription.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_auther.setVisibility(View.VISIBLE);
        }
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
        Intent intent = new Intent(HomiliesDetailsActivity.this, HomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task instead of
        // stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public boolean isYoutubeVideo(String youTubeURl) {
        return youTubeURl.contains("youtube") || youTubeURl.contains("youtu.be")
                ? true : false;
    }

    public String getYoutubeVideoIDfromUrl(String inUrl) {
        String pattern = "http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)";
        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(inUrl);
        if (matcher.lookingAt()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The menu is inflated, but the action bar that would show it is hidden straight after.
        getSupportActionBar().hide();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
