// Stand-in for the YouTube Android Player API (a video renderer of Google's, on no package registry):
// the failure reason handed to OnInitializedListener; the stand-in never fails.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
