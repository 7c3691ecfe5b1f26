// Stand-in for the YouTube Android Player API (a video renderer of Google's, on no package registry):
// only the members the app calls. See YouTubePlayerSupportFragment.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
