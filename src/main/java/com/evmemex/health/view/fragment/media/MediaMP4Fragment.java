/*
 * Shows a video item's title and teaser with a button that records the item as used and opens
 * VideoActivity, handing over the CHMedia as an intent extra. The header's left button goes back
 * through the transit manager.
 */
package com.evmemex.health.view.fragment.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.view.activity.VideoActivity;
import com.evmemex.health.view.fragment.AbstractFragment;

public class MediaMP4Fragment extends AbstractFragment {
	/**
	 * Key under which the media is passed to VideoActivity in the launch intent.
	 */
	private static final String BUNDLE_KEY = "CM_MEDIA_MP4";
	private CHMedia chMedia;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The media is read as a Serializable, so it can also be put into the intent extra below
		// unchanged.
		chMedia = (CHMedia) getArguments().getSerializable("cm_media");
	}

	@Override
	public String getTitle() {
		return chMedia.getTitle();
	}

	@Override
	protected int getViewLayout() {
		return R.layout.fragm_media_mp4;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		((TextView) view.findViewById(R.id.txt_title)).setText(chMedia.getTitle());
		((TextView) view.findViewById(R.id.txt_description)).setText(chMedia.getTeaser());
		view.findViewById(R.id.btn_play_youtube_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Usage is recorded on each press, before the activity starts.
				DataManager.setUsedMedia(null, chMedia.getId(), chMedia.getFileType() + "");
				Intent intent = new Intent(getActivity(), VideoActivity.class);
				intent.putExtra(BUNDLE_KEY, chMedia);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		getHeaderController().setLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getTransitManager().back();
			}
		}, true, R.drawable.selector_top_back);
	}
}
