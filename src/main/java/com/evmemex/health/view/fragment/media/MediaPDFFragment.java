/*
 * Shows a document item: its title, an optional teaser, and the media URL opened in a WebView
 * through the viewer address, with JavaScript, file access and plugins switched on. The WebView's
 * link handler ignores any link that is not http or https and loads web links in this same view.
 * The item is recorded as used when the view is built, and the header shows its title. Side menu
 * locking, the slide portrait and the back button work as they do on the other media screens, with
 * onDestroy unlocking under the same conditions that locked the menu.
 */
package com.evmemex.health.view.fragment.media;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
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

public class MediaPDFFragment extends AbstractFragment {
	private CHMedia media;
	private WebView webView;
	private WebViewClient webClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			media = (CHMedia) getArguments().getSerializable("cm_media");
		}
	}

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_media_pdf;
    }

    @Override
    public String getTitle() {
        return media.getTitle();
    }

    @Override
	protected void initView(View view) {
		super.initView(view);

        /*fill data*/
		((TextView) view.findViewById(R.id.txt_title)).setText(media.getTitle());
        TextView txt_teaser = ((TextView) view.findViewById(R.id.txt_description));
        String teaser = media.getTeaser();
        // A teaser that is null or empty hides its field, so the layout closes the gap instead of
        // showing a blank line.
        if (teaser == null || teaser.isEmpty()) {
            txt_teaser.setVisibility(View.GONE);
        } else {
            txt_teaser.setText(teaser);
        }
		webView = (WebView) view.findViewById(R.id.txt_reader);
		webClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link with another scheme, such as a tel: link, returns true, so the WebView
				// treats it as handled and nothing loads.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					return true;
				}

				/*repeat load*/
				webView.loadUrl(url);

				// http and https links load into this same WebView instead of leaving the app.
				return false;
			}
		};

		webView.setWebViewClient(webClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// The address is the google_docs_link string followed by the encoded media URL.
		String url = getString(R.string.google_docs_link) + Uri.encode(media.getUrl());
		webView.loadUrl(url);

		// Recorded each time the view is built, with the file type turned into a string.
		DataManager.setUsedMedia(null, media.getId(), media.getFileType() + "");
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		// The media title replaces whatever title the base header setup applied.
		getHeaderController().setTitle(media.getTitle());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The tablet and portrait cases match the ones in onDestroy, so each menu lock is later
		// undone.
		if (Utils.isTablet(getActivity())) {
			SlideMenuController.blockSideMenu();
			((MainActivity) getActivity()).hideSlidePortrait();
		} else if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			SlideMenuController.blockSideMenu();
		}
		getHeaderController().setLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getTransitManager().back();
			}
		}, true, R.drawable.selector_top_back);
	}

	@Override
	public void onPause() {
		super.onPause();
		// This shows the slide portrait again after onResume hid it on tablets.
		if (Utils.isTablet(getActivity())) {
			((MainActivity) getActivity()).showSlidePortrait();
		}
	}

	@Override
	public void onDestroy() {
		if (Utils.isTablet(getActivity())) {
			SlideMenuController.unBlockedSideMenu();
		} else if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			SlideMenuController.unBlockedSideMenu();
		}
		super.onDestroy();
	}
}
