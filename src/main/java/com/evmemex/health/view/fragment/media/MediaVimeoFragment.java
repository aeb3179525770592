/*
 * Shows a Vimeo-type media item as a title, a teaser and a play button. onCreate takes the item
 * from the "cm_media" fragment argument. Pressing play records the item as used and starts
 * VideoActivity with the CHMedia under the CM_MEDIA_MP4 extra. onResume blocks the side menu when
 * the activity is locked to portrait and installs a header back button that returns through the
 * transit manager. onDestroy unblocks the menu under the same portrait test. Unlike the text
 * fragment, there is no tablet branch here.
 */
package com.evmemex.health.view.fragment.media;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.controller.SlideMenuController;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.view.activity.VideoActivity;
import com.evmemex.health.view.fragment.AbstractFragment;

public class MediaVimeoFragment extends AbstractFragment {

    public static final String url = "http://player.vimeo.com/video/_ID_?byline=0&color=ffffff&autoplay=0&portrait=1&title=0&badge=0";

    /**
     * VideoActivity reads the media under this key. MediaYoutubeFragment uses the same key, so
     * both fragments hand off to it the same way.
     */
    private static final String BUNDLE_KEY = "CM_MEDIA_MP4";
    private CHMedia media;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null){

            // media stays null if no activity is attached; getTitle and initView read it
            // unchecked.
            media = (CHMedia) getArguments().getSerializable("cm_media");
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_media_vimeo;
    }

    @Override
    public String getTitle() {
        return media.getTitle();
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        ((TextView)contentView.findViewById(R.id.txt_title)).setText(media.getTitle());
        ((TextView)contentView.findViewById(R.id.txt_description)).setText(media.getTeaser());

        // Usage is recorded on each press of play rather than when the view is built, so opening
        // the screen alone does not count the item.
        contentView.findViewById(R.id.btn_play_youtube_video).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                DataManager.setUsedMedia(null, media.getId(), "" + media.getFileType());
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                // The media was read back with getSerializable, so it travels in the intent as a
                // Serializable extra.
                intent.putExtra(BUNDLE_KEY, media);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            SlideMenuController.blockSideMenu();
        }
        getHeaderController().setLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getTransitManager().back();
            }
        }, true, R.drawable.selector_top_back);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Repeats the requested-orientation test from onResume so that a menu blocked there is
        // unblocked here.
        if(getActivity().getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){

            SlideMenuController.unBlockedSideMenu();
        }
    }
}
