/*
 * Shows a paged list of media fetched with DataManager.getMedia, given a callback, an offset and
 * LIMIT. onStart clears the list and loads the first page, pull-to-refresh reloads from offset 0
 * and replaces the list, and reaching the last row appends the next page. All three paths share
 * LoadHealthCallback, whose flags decide whether results replace or extend the list and whether
 * the refresh gesture must be closed. The two boolean fields keep paging from overlapping a
 * running request or going past the last page. Tapping a row opens the item through MediaFactory,
 * or through an external viewer for YouTube on newer Android versions.
 */
package com.evmemex.health.view.fragment.media;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evmemex.health.R;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.model.MediaFileType;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.adapter.HealthListAdapter;
import com.evmemex.health.view.fragment.AbstractFragment;
import com.evmemex.health.view.fragment.AbstractPullToRefreshFragment;

import java.util.Arrays;

public class MediaListFragment extends AbstractPullToRefreshFragment<CHMedia> {

	private TextView no_media;
	/**
	 * isLoadComplete is false while a request runs. hasMorePages turns false once a page shorter
	 * than LIMIT arrives. Paging only runs while both are true.
	 */
	boolean isLoadComplete = true;
	boolean hasMorePages = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listAdapter = new HealthListAdapter(getActivity(), R.layout.item_health_list);
	}

	@Override
	protected int getViewLayout() {
		return R.layout.fragm_health_ed_list;
	}

	@Override
	public String getTitle() {
		return getString(R.string.header_health_ed_title);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		no_media = (TextView) view.findViewById(R.id.no_media);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of adapter positions, so list row 3 maps to adapter
				// item 2.
				CHMedia chMedia = listAdapter.getItem(position - 1);
				// On Lollipop and later a YouTube item is opened with an ACTION_VIEW intent by
				// whatever app handles its URL; older versions and all other types go through
				// MediaFactory.
				if (chMedia.getMediaFileType() == MediaFileType.YOUTUBE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(chMedia.getUrl()));
					startActivity(i);
				} else {
					new MediaFactory(MediaListFragment.this).startMedia(chMedia);
				}
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both flags are reset so paging works again once the refreshed first page
				// arrives.
				hasMorePages = true;
				isLoadComplete = true;
				no_media.setVisibility(View.GONE);
				// This onStartTask skips the loader handling and blocks paging until the refresh
				// finishes.
				DataManager.getMedia(new LoadHealthCallback(true, true) {
					@Override
					public void onStartTask() {
						isLoadComplete = false;
					}
				}, 0, LIMIT, true);
			}
		});

		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (isLoadComplete && hasMorePages) {
					// The offset is the adapter's real count, so with 40 items loaded the next
					// request starts at 40 and asks for LIMIT more.
					DataManager.getMedia(new LoadHealthCallback(false, false), listAdapter.getRealCount(), LIMIT);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The list is cleared and refetched each time the fragment starts, so coming back to it
		// shows fresh data.
		listAdapter.clear();
		DataManager.getMedia(new LoadHealthCallback(true, false), 0, LIMIT);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The menu toggle is only installed in portrait orientation.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getHeaderController().setLeftButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((MainActivity) getActivity()).toggleMenu(true);
				}
			}, true, R.drawable.selector_top_nav);
		}
		// Resuming allows paging again even if an earlier page came back short.
		hasMorePages = true;
	}


	/** Add all media to the list */
	private class LoadHealthCallback extends AbstractFragment.RemoteCallbackAdapter<CHMedia[]> {
		private boolean clearFlag;
		private boolean onRefresh;

		private LoadHealthCallback(boolean clearFlag, boolean onRefresh) {
			this.clearFlag = clearFlag;
			this.onRefresh = onRefresh;
		}

		@Override
		public void onStartTask() {
			// A replacing load into an empty list uses the base class start handling and hides the
			// row loader; a refresh hides it; a page append shows it at the list's end. Either way
			// isLoadComplete turns false, so scrolling cannot start a second request meanwhile.
			if (clearFlag && listAdapter.getRealCount() == 0) {
				super.onStartTask();
				listAdapter.setShowLoader(false);
			} else if (onRefresh) {
				listAdapter.setShowLoader(false);
			} else {
				listAdapter.setShowLoader(true);
			}
			isLoadComplete = false;
		}

		@Override
		public void onSuccess(CHMedia[] result) {
			// This is computed before the clear below, so a replacing load that returns nothing
			// shows the label even while old items are still listed.
			int visibility = (result.length == 0 && (clearFlag || listAdapter.getCount() == 0)) ? View.VISIBLE : View.GONE;
			no_media.setVisibility(visibility);
			if (clearFlag) {
				listAdapter.clear();
			}
			// A short page marks the end, e.g. 7 items when LIMIT is larger; a full final page
			// keeps paging on until the next request comes back short or empty.
			if (result.length < LIMIT) {
				hasMorePages = false;
			}
			listAdapter.merge(Arrays.asList(result));
		}

		@Override
		public void onServerError(CHError error) {
			super.onServerError(error);
			// After a server error the label shows only when the list has no items at all.
			no_media.setVisibility(listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onFinishTask() {
			super.onFinishTask();
			// Paging is allowed again, the pull gesture is closed only for refresh requests, and
			// the row loader goes away once no pages remain.
			isLoadComplete = true;
            if (onRefresh) {
				pullToRefreshListView.onRefreshComplete();
			}
			if (!hasMorePages) {
				listAdapter.setShowLoader(false);
			}
		}
	}
}
