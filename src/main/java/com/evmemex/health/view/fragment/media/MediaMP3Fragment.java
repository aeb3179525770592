/*
 * Streams an audio item's URL with a MediaPlayer that is created in onCreate and prepared
 * asynchronously while a load dialog shows. Buffering updates fill the secondary progress and
 * close the dialog once past 20 percent, and a play button toggles start and pause and records the
 * item as used. A Timer ticks every second and posts each tick through a Handler so the progress
 * bar is updated from the player's position and duration. onStart replaces the timer, onStop
 * cancels it, onPause saves both progress values for when the view is rebuilt, and onDestroy
 * releases the player.
 */
package com.evmemex.health.view.fragment.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.view.fragment.AbstractFragment;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaMP3Fragment extends AbstractFragment {

	private CHMedia media;
	private ProgressBar progressBar;
	private Timer timer;
	private ScheduledTaskWithHandler task;
	private Handler progressHandler;
	private Button btnPlay;
	MediaPlayer mediaPlayer;

	private int progress = 0;
	private int secondaryProgress = 0;

	private MediaPlayer.OnErrorListener errorListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			media = (CHMedia) getArguments().getSerializable("cm_media");
		}

		// The player belongs to the fragment rather than its view, so it keeps playing across view
		// rebuilds and initMediaPlayer reads its state back for the button label.
		mediaPlayer = new MediaPlayer();
		try {
			// A failed setDataSource is only logged, and the player is not prepared.
			mediaPlayer.setDataSource(getActivity(), Uri.parse(media.getUrl()));
			// The dialog is shown before preparing starts and is closed by the buffering listener
			// below.
			getErrorHandler().manageLoadDialog(true);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mediaPlayer != null) {
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {

				}
			});
			// An unknown error is ignored, a dead media server shows a dialog, and any other code
			// detaches this listener so later errors are not reported. Returning false reports the
			// error as not handled, so the player goes on to its completion callback.
			errorListener = new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

					if (getErrorHandler() != null) {
						if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
							// ignore ;
						} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
							getErrorHandler().showDialog(getString(R.string.title_error_dialog), "Server died.");
						} else {
							// The play button attaches the listener again on each press.
							mediaPlayer.setOnErrorListener(null);
						}
					}
					return false;
				}
			};

			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer player, int percents) {
					// percents is the buffered share of the stream, from 0 to 100.
					progressBar.setSecondaryProgress(percents);
					if (percents > 20) {
						getErrorHandler().manageLoadDialog(false);
					}

				}
			});
		}
	}

	@Override
	protected int getViewLayout() {
		return R.layout.fragm_item_music;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (progressBar != null) {
			// These values are read back by initMediaPlayer when the view is created again.
			progress = progressBar.getProgress();
			secondaryProgress = progressBar.getSecondaryProgress();
		}

		// Only the label changes here, and onResume sets it again from the player; the player
		// itself is not paused.
		btnPlay.setText(getString(R.string.play));
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		((TextView) view.findViewById(R.id.txt_title)).setText(media.getTitle());
		((TextView) view.findViewById(R.id.txt_description)).setText(media.getTeaser());
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		initMediaPlayer(view);
	}

	private void initMediaPlayer(View view) {
		progressBar.setProgress(progress);
		progressBar.setSecondaryProgress(secondaryProgress);
		timer = new Timer();
		task = new ScheduledTaskWithHandler();
		// The first tick comes after one second and then one tick follows every second; onStart
		// replaces this timer with a new one.
		timer.schedule(task, 1000, 1000);
		// The Handler is bound to the thread running initView, so the posted progress updates run
		// there and not on the timer's own thread.
		progressHandler = new Handler();

		btnPlay = (Button) view.findViewById(R.id.btn_play_youtube_video);
		if (mediaPlayer != null) {
			// The label follows the player's real state, which may still be playing after the view
			// was rebuilt.
			if (mediaPlayer.isPlaying()) {
				btnPlay.setText(getString(R.string.pause));
			} else {
				btnPlay.setText(getString(R.string.play));
			}
		} else {
			btnPlay.setText(getString(R.string.play));
		}

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mediaPlayer.setOnErrorListener(errorListener);
				// Usage is recorded on every press, whether it starts or pauses playback.
				DataManager.setUsedMedia(null, media.getId(), media.getFileType() + "");
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						btnPlay.setText(getString(R.string.play));
					} else {
						mediaPlayer.start();
						btnPlay.setText(getString(R.string.pause));
					}
				} else {
					getErrorHandler().showDialog(getString(R.string.title_error_dialog), getString(R.string.no_internet_connection));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The label is set again here because onPause always resets it to play.
		btnPlay.setText(getString(mediaPlayer.isPlaying() ? R.string.pause : R.string.play));
		getHeaderController().setLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getTransitManager().back();
			}
		}, true, R.drawable.selector_top_back);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A cancelled Timer cannot be scheduled again, so the old one is stopped and a new timer
		// and task are made, keeping a single ticker.
		if (timer != null) timer.cancel();
		timer = new Timer();
		task = new ScheduledTaskWithHandler();
		timer.schedule(task, 1000, 1000);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the progress ticks stop here; the player keeps going until it is paused or
		// released.
		timer.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			// After release the player must not be used again.
			mediaPlayer.release();
		}
	}

	@Override
	public String getTitle() {
		return media.getTitle();
	}

	private class ScheduledTaskWithHandler extends TimerTask {
		@Override
		public void run() {
			// Each tick is handed to the Handler, since the progress bar is changed on the
			// Handler's thread.
			progressHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// The multiplication comes first so integer division keeps precision. For
						// example 30000 ms of 120000 ms with max 100 gives 3000000 / 120000 = 25.
						// Ticks before the stream is prepared, while the duration is 0, are skipped.
						// On any exception, cancel() stops the enclosing TimerTask, because
						// Runnable has no cancel of its own.
						if (mediaPlayer.getDuration() > 0)
							progressBar.setProgress(mediaPlayer.getCurrentPosition() * progressBar.getMax() / mediaPlayer.getDuration());
					} catch (Exception e) {
						Log.d(ScheduledTaskWithHandler.class.getSimpleName(), e.getMessage(), e);
						cancel();
					}
				}
			});
		}
	}
}
