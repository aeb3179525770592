/*
 * Shows one text media item. onCreate reads a serialized CHMedia from the "cm_media" argument.
 * initView fills the title and teaser, loads the item's URL into a WebView with JavaScript on, and
 * records the item as used through DataManager. onResume blocks the side menu (and on tablets
 * hides the portrait slide panel) and installs a header back button. onPause re-shows the panel on
 * tablets, and onDestroy unblocks the menu under the same tablet or portrait-phone test. getTitle
 * and initView both read media, so they rely on onCreate having run with an activity attached.
 */
package com.evmemex.health.view.fragment.media;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.controller.SlideMenuController;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.fragment.AbstractFragment;

public class MediaTxtFragment extends AbstractFragment {

	private CHMedia media;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getActivity() != null){

			// media stays null when no activity is attached at this point; getTitle and initView
			// dereference it without a check.
			media = (CHMedia) getArguments().getSerializable("cm_media");
		}
	}

	@Override
 	public String getTitle() {
		return media.getTitle();
	}

	@Override
	protected int getViewLayout() {
		return R.layout.fragm_media_txt;
	}

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);

		((TextView)contentView.findViewById(R.id.txt_title)).setText(media.getTitle());
		((TextView)contentView.findViewById(R.id.txt_description)).setText(media.getTeaser());
		WebView wv =  (WebView)contentView.findViewById(R.id.txt_reader);
		// Gives the reader area the app content colour instead of the WebView's own default
		// background.
		wv.setBackgroundColor(getResources().getColor(R.color.app_content_background_color));
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(media.getUrl());

		// Usage is recorded as soon as the view is built, not on any user action; the file type is
		// turned into a string by concatenating it with "".
		DataManager.setUsedMedia(null, media.getId(), "" + media.getFileType());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Tablets also hide the portrait slide panel. Phones block the menu only when the activity
		// has requested portrait orientation.
		if (Utils.isTablet(getActivity())){
			SlideMenuController.blockSideMenu();
			((MainActivity)getActivity()).hideSlidePortrait();
		}else if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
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
	public void onPause() {
		super.onPause();
		if (Utils.isTablet(getActivity())){
			((MainActivity)getActivity()).showSlidePortrait();
		}
	}

	@Override
	public void onDestroy() {

		// Uses the same tests as onResume so that a block set there is released here. The menu
		// stays blocked until destruction, while the slide panel is already re-shown in onPause.
		if (Utils.isTablet(getActivity())){

			SlideMenuController.unBlockedSideMenu();
		}else if(getActivity().getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){

			SlideMenuController.unBlockedSideMenu();
		}
		super.onDestroy();
	}
}
