// Stand-in for the YouTube Android Player API (a video renderer of Google's, on no package registry).
// A plain fragment for the layouts' <fragment> tags: initialize() answers through the listener, on the
// main thread as the real one does, with a player whose cueVideo() takes the video id and shows it.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView screen;
    private String videoId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        show();
        return screen;
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, new YouTubePlayer() {
                    @Override
                    public void cueVideo(String id) {
                        videoId = id;
                        show();
                    }
                }, false);
            }
        });
    }

    private void show() {
        if (screen != null) {
            screen.setText(videoId == null ? "" : "YouTube video " + videoId);
        }
    }
}
