/*
 * Shows one media item's title and teaser, then opens its URL inside a WebView through the viewer
 * address and records the item as used. While this screen is resumed, the side menu is locked on
 * tablets and on phones whose activity requests portrait, and tablets also hide the slide
 * portrait. onPause shows the portrait again, and onDestroy unlocks the menu under the same
 * conditions that locked it. The header's left button goes back through the transit manager.
 */
package com.evmemex.health.view.fragment.media;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.controller.SlideMenuController;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.fragment.AbstractFragment;

public class MediaItemFragment extends AbstractFragment {
	private CHMedia media;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			// The media is read only while an activity is attached; initView and getTitle both
			// dereference it later.
			media = (CHMedia) getArguments().getSerializable("cm_media");
		}
	}

	@Override
	protected int getViewLayout() {
		return R.layout.fragm_item_health;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		/*fill data*/
		((TextView) view.findViewById(R.id.txt_title)).setText(media.getTitle());
		((TextView) view.findViewById(R.id.txt_description)).setText(media.getTeaser());
		webView = ((WebView) view.findViewById(R.id.web_body));
        webView.setBackgroundColor(getResources().getColor(R.color.app_content_background_color));
		webView.getSettings().setJavaScriptEnabled(true);
		// With this client, link taps stay inside this WebView rather than being handed to another
		// app.
		webView.setWebViewClient(new MyWebViewClient());
		// The viewer address is the google_docs_link string followed by the encoded media URL.
		String url = getString(R.string.google_docs_link) + Uri.encode(media.getUrl());
		webView.loadUrl(url);

		// Usage is recorded each time the view is built; the file type becomes a string by
		// concatenation with an empty string.
		DataManager.setUsedMedia(null, media.getId(), media.getFileType() + "");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tablets always lock the menu here, while phones lock it only when portrait is requested;
		// onDestroy tests the same two cases so every lock is paired with an unlock.
		if (Utils.isTablet(getActivity())) {
			SlideMenuController.blockSideMenu();
			((MainActivity) getActivity()).hideSlidePortrait();
		} else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			SlideMenuController.blockSideMenu();
		}
		getHeaderController().setLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getTransitManager().back();
			}
		}, true, R.drawable.selector_top_back);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the URL itself.
			return false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// This undoes hideSlidePortrait from onResume, so the portrait is hidden only while this
		// screen is in front.
		if (Utils.isTablet(getActivity())) {
			((MainActivity) getActivity()).showSlidePortrait();
		}
	}

	@Override
	public String getTitle() {
		return media.getTitle();
	}

	@Override
	public void onDestroy() {
		// These branches mirror the ones in onResume.
		if (Utils.isTablet(getActivity())) {
			SlideMenuController.unBlockedSideMenu();
		} else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			SlideMenuController.unBlockedSideMenu();
		}
		super.onDestroy();
	}
}
