/*
 * Plays a single media item passed in as a serialized CHMedia extra. MP4 files play in a
 * VideoView. A Vimeo URL is first resolved to a stream URL through DataManager and then played the
 * same way, or loaded into a WebView when the URL has no slash. YouTube items are handed to a
 * player fragment placed in the container. The views are looked up once in assignView and shared
 * by the show methods. Pausing the activity finishes it.
 */
package com.evmemex.health.view.activity;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evmemex.health.R;
import com.evmemex.health.controller.error.MainActivityErrorHandler;
import com.evmemex.health.controller.transit.MainTransitManager;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.handler.event.IRemoteProgressCallback;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.model.MediaFileType;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;
import com.evmemex.health.view.fragment.media.MediaYoutubePlayerFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.SerializationUtils;

public class VideoActivity extends AbstractActivity {
	/**
	 * Intent extra key under which callers must put the CHMedia to play.
	 */
	private static final String BUNDLE_KEY = "CM_MEDIA_MP4";
	private VideoView videoView;
	private WebView webView;
	private ProgressBar bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the show methods, which use videoView, webView and bar without null
		// checks.
		assignView();
		ImageButton leftButton = (ImageButton) findViewById(R.id.left_btn);
		leftButton.setImageResource(R.drawable.selector_top_back);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoActivity.this.onBackPressed();
			}
		});
		Intent intent = getIntent();
		CHMedia chMedia = (CHMedia) intent.getSerializableExtra(BUNDLE_KEY);
		// With no media extra, the screen shows only the header and back button; a file type other
		// than the three handled also shows nothing.
		if (chMedia != null) {
			FrameLayout container = (FrameLayout) findViewById(R.id.container);
			((TextView) findViewById(R.id.title)).setText(chMedia.getTitle());
			container.setVisibility(View.VISIBLE);
			if (chMedia.getMediaFileType() == MediaFileType.MP4) {
				showMP4(chMedia);
			} else if (chMedia.getMediaFileType() == MediaFileType.VIMEO) {
				showVimeo(chMedia);
			} else if (chMedia.getMediaFileType() == MediaFileType.YOUTUBE) {
				showYouYube(chMedia);
			}

		}
	}

	private void assignView() {
		videoView = (VideoView) findViewById(R.id.video);
		webView = (WebView) findViewById(R.id.vimeo);
		bar = (ProgressBar) findViewById(R.id.progressBar);
	}

	@Override
	protected void createErrorHandler() {
		errorHandler = new MainActivityErrorHandler(this);
	}

	@Override
	protected Class<? extends Fragment> getFragmentForStart() {
		// No start fragment; the content is chosen in onCreate from the intent instead.
		return null;
	}

	@Override
	protected void createTransitManager() {
		transitManager = new MainTransitManager(this);
	}

	@Override
	protected int getActivityLayoutRes() {
		return R.layout.activity_for_phone;
	}

	@Override
	protected int getMainFragmentContainerRes() {
		return R.id.container;
	}

	@Override
	protected int getHeaderViewIdRes() {
		return R.id.header;
	}

	private void showYouYube(CHMedia chMedia) {
		findViewById(R.id.container).setVisibility(View.VISIBLE);
		MediaYoutubePlayerFragment playerFragment = new MediaYoutubePlayerFragment();
		playerFragment.setArguments(chMedia.toBundle());
		// commitAllowingStateLoss lets the transaction go through even if the activity state has
		// already been saved.
		getFragmentManager().beginTransaction()
				.replace(R.id.container, playerFragment).commitAllowingStateLoss();
	}

	private void showVimeo(final CHMedia chMedia) {
		// Example: a URL ending in "/12345" gives videoId "12345". Without any "/", the URL is loaded
		// in the web view instead.
		int slashIndex = chMedia.getUrl().lastIndexOf("/");
		if (slashIndex >= 0) {
			// No request is made while the video view is already playing.
			if (!videoView.isPlaying()) {
				String videoId = chMedia.getUrl().substring(slashIndex+1);
				// The progress bar shows from the request until onFinishTask hides it.
				bar.setVisibility(View.VISIBLE);
				DataManager.getVimeoContent(
						new IRemoteProgressCallback<String>() {

							@Override
							public void onStartTask() {
							}

							@Override
							public void onFinishTask() {
								bar.setVisibility(View.GONE);
							}

							// Look for an HLS stream first, then fall back to an mp4 file
							@Override
							public void onSuccess(String result) {

								Pattern pattern = Pattern
										.compile("\"url\":\"([^\"]*\\.m3u8)\"");
								Matcher matcher = pattern.matcher(result);
								if (matcher.find()) {
									String url = matcher.group(1);
									// Works on a copy, so the CHMedia passed in keeps its original
									// Vimeo URL.
									CHMedia media = SerializationUtils.clone(chMedia);
									media.setUrl(url);
									showMP4(media);
								} else {
									pattern = Pattern
											.compile("\"url\":\"([^\"]*[0-9]\\.mp4[^\"]*)\"");
									matcher = pattern.matcher(result);
									if (matcher.find()) {
										String url = matcher.group(1);
										CHMedia media = SerializationUtils.clone(chMedia);
										media.setUrl(url);
										showMP4(media);
									}else{
										getErrorHandler().showDialog("Error","Can't find vimeo video stream");
									}
								}

							}

							@Override
							public void onFailure(CHFail error) {
								// A failed request shows the no-connection dialog, and pressing
								// its button leaves the screen through onBackPressed.
								getErrorHandler()
										.showDialog(
												getString(R.string.title_error_dialog),
												getString(R.string.no_internet_connection),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														onBackPressed();
													}
												}, false);
							}

							@Override
							public void onProgress(int percent) {
							}

							@Override
							public void onServerError(CHError chError) {
							}
						}, videoId);
			}
		} else {
			webView.setVisibility(View.VISIBLE);
			webView.clearHistory();
			webView.clearCache(true);
			WebSettings webSettings = webView.getSettings();
			// JavaScript is turned on for the loaded page, and DOM storage is turned off.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(false);
			webView.loadUrl(chMedia.getUrl());
		}
	}

	private void showMP4(CHMedia chMedia) {
		// The bar stays visible until the player reports it is prepared.
		bar.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(chMedia.getUrl());
		videoView
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp,
										   int what, int extra) {
						getErrorHandler()
								.showDialog(
										getString(R.string.title_error_dialog),
										getString(R.string.no_internet_connection),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												onBackPressed();
											}
										}, false);
						// Returning true tells MediaPlayer the error is handled, so no completion
						// callback follows.
						return true;
					}
				});
		videoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if (bar != null) {
							bar.setVisibility(View.GONE);
						}
						// Playback starts only once preparation finishes, not right after
						// setVideoPath.
						videoView.start();
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		if (videoView != null) {
			// Because videoView is looked up in onCreate, any pause of this screen ends it, so
			// playback never resumes later.
			finish();
		}
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
