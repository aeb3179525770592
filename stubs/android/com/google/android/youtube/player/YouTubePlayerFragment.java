// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): a fragment
// whose plain player view shows the id of the cued video as text.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView playerView;
    private String cuedVideoId;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
            showCuedVideo();
        }
    };

    /**
     * Reports one outcome later on the main thread, if the fragment is still attached then: a
     * failure for an empty key or without a connected network, else success.
     */
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                if (developerKey == null || developerKey.length() == 0) {
                    listener.onInitializationFailure(YouTubePlayerFragment.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else if (!isConnected()) {
                    listener.onInitializationFailure(YouTubePlayerFragment.this, YouTubeInitializationResult.NETWORK_ERROR);
                } else {
                    // wasRestored is always false here, whereas the real API passes true when the
                    // player was restored from saved state.
                    listener.onInitializationSuccess(YouTubePlayerFragment.this, player, false);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The player view is a plain TextView that shows the cued video's id as text, whereas the
        // real YouTube fragment plays the video itself.
        playerView = new TextView(inflater.getContext());
        playerView.setBackgroundColor(Color.BLACK);
        playerView.setTextColor(Color.WHITE);
        playerView.setGravity(Gravity.CENTER);
        showCuedVideo();
        return playerView;
    }

    @Override
    public void onDestroyView() {
        playerView = null;
        super.onDestroyView();
    }

    private void showCuedVideo() {
        if (playerView != null) {
            playerView.setText(cuedVideoId != null ? "YouTube video " + cuedVideoId : "");
        }
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
