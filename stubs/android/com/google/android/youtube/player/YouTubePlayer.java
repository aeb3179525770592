// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the player a
// YouTubePlayerFragment hands to its listener.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /**
     * Loads the video without playing it.
     */
    void cueVideo(String videoId);

    /**
     * What initializes a player, e.g. YouTubePlayerFragment.
     */
    interface Provider {
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
