/*
 * Shows one titled video passed in by intent extras, playing it in an embedded YouTube fragment.
 * onCreate reads the API key from settings under "gcp_key" and takes the link and title from the
 * VIDEO_LINK and TITLE extras. The player frame is shown and initialized only when the link text
 * contains "youtube" or "youtu.be". When initialization succeeds on a fresh start,
 * getYoutubeVideoIDfromUrl pulls the id out of the link and the video is cued, not auto-played.
 * Back closes the screen, while home returns to HomeActivity, clearing activities above it.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.graphics.Color;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeVideoActivity extends BaseLoginActivity {

    /**
     * Set only after a successful, non-restored initialization; it stays null otherwise.
     */
    private YouTubePlayer YPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video);
        setUpHeader();
        // settings and appColor are inherited from BaseLoginActivity. A missing key yields an
        // empty string, which is still passed to initialize.
        String apiKey=settings.getString("gcp_key", "");
        final String youtube_link=getIntent().getStringExtra("VIDEO_LINK");
        final String title=getIntent().getStringExtra("TITLE");
        ((TextView) findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        // appColor must be a string Color.parseColor accepts, or it throws.
        findViewById(R.id.ll_video_container).setBackgroundColor(Color.parseColor(appColor));

        FrameLayout fl_youtube=(FrameLayout) findViewById(R.id.fl_youtube);

        YouTubePlayerSupportFragment youtubeFragment =
                (YouTubePlayerSupportFragment)
                        getSupportFragmentManager()
                                .findFragmentById(R.id.youtube_fragment);

        // This plain substring test decides whether the player is shown at all. Links without
        // either word leave the frame at its layout visibility and never initialize the fragment.
        if(youtube_link.contains("youtube")|| youtube_link.contains("youtu.be"))
        {
            fl_youtube.setVisibility(View.VISIBLE);
            youtubeFragment.initialize(apiKey,
                    new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                            YouTubePlayer youTubePlayer, boolean wasRestored) {
                            // When the player is restored, it is assumed to already hold its
                            // video, so nothing is cued again.
                            if (!wasRestored) {
                                String videoId = getYoutubeVideoIDfromUrl(youtube_link);
                                YPlayer = youTubePlayer;
                                // cueVideo loads the video ready to play but waits for the user to
                                // press play.
                                YPlayer.cueVideo(videoId);
                            }
                        }
                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                            YouTubeInitializationResult youTubeInitializationResult) {

                        }
                    });

        }
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses a HomeActivity already in the task and finishes
        // everything above it, including this screen.
        Intent i = new Intent(this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onSync() {

    }

    public String getYoutubeVideoIDfromUrl(String inUrl) {
        String pattern = "http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)";

        Pattern compiledPattern = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(inUrl);

        // lookingAt anchors the pattern at the start of the string but not the end, so trailing
        // text is ignored. A link with anything before the scheme does not match.
        if(matcher.lookingAt()){
            return  matcher.group(1);
        }
        // A link that passed the substring test but fits none of the accepted shapes reaches this
        // point and yields null.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // The menu is inflated and then the action bar is hidden, so no menu items appear in this
        // screen's action bar.
        getSupportActionBar().hide();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
