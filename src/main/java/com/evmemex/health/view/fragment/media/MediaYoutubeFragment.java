/*
 * Shows a YouTube media item's title and teaser with a play button. Pressing it records the item
 * as used and opens VideoActivity with the CHMedia under CM_MEDIA_MP4. onCreate reads the item
 * from the "cm_media" argument. onResume sets the header back button and, unlike the other media
 * fragments, also writes the item's title straight into the header. It changes no side-menu state.
 */
package com.evmemex.health.view.fragment.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.view.activity.VideoActivity;
import com.evmemex.health.view.fragment.AbstractFragment;

public class MediaYoutubeFragment extends AbstractFragment {

    /**
     * Same extra key as MediaVimeoFragment, so VideoActivity receives both kinds of media under
     * one name.
     */
    private static final String BUNDLE_KEY = "CM_MEDIA_MP4";
    private CHMedia chMedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null){

            chMedia = (CHMedia) getArguments().getSerializable("cm_media");
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_media_youtube;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        ((TextView)contentView.findViewById(R.id.txt_title)).setText(chMedia.getTitle());
        ((TextView)contentView.findViewById(R.id.txt_description)).setText(chMedia.getTeaser());

        contentView.findViewById(R.id.btn_play_youtube_video).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the click is guarded; initView and onResume already read chMedia's title
                // without a check.
                if(chMedia != null){
                    DataManager.setUsedMedia(null, chMedia.getId(), "" + chMedia.getFileType());
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    intent.putExtra(BUNDLE_KEY, chMedia);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        getHeaderController().setLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getTransitManager().back();
            }
        }, true, R.drawable.selector_top_back);
        // The header title is set here directly from the media, since this class does not override
        // getTitle.
        getHeaderController().setTitle(chMedia.getTitle());
    }
}
