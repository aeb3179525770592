/*
 * Embeds the YouTube player for one media item. onAttach reads the CHMedia from "cm_media" and
 * starts player initialization with this fragment as its listener. On success the video is cued,
 * not played, using an id cut from the item's URL. On failure an error dialog appears whose button
 * backs out of the activity.
 */
package com.evmemex.health.view.fragment.media;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.evmemex.health.R;
import com.evmemex.health.controller.error.ErrorHandlerContainer;
import com.evmemex.health.model.CHMedia;

public class MediaYoutubePlayerFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener{

    private CHMedia chMedia;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity != null){

            chMedia = (CHMedia) getArguments().getSerializable("cm_media");
        }
        initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its earlier video, so cueing is skipped. Example: for
        // ".../watch?v=abc123", indexOf("=") finds the '=' and the substring yields "abc123". With
        // no '=', indexOf gives -1, so the whole URL is passed as the id.
        if (!wasRestored){
            // the video id follows the first '=' of the media url
            player.cueVideo(chMedia.getUrl().substring(chMedia.getUrl().indexOf("=") + 1));
        }
    }

    /**
     * The host activity must implement ErrorHandlerContainer, or this cast throws. The same
     * no-connection message is shown whatever the failure result.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

        ((ErrorHandlerContainer)getActivity()).getErrorHandler().showDialog(getString(R.string.title_error_dialog), getString(R.string.no_internet_connection),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().onBackPressed();
                    }
                }, false);
    }
}
