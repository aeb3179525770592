/*
 * Shows a paged content feed in a pull-to-refresh list. onResume loads the first page, a pull
 * reloads it, and reaching the last row fetches the next page using the adapter's real count as
 * the start. Every request goes through LoadCallback, which owns the loader row, the empty-state
 * view and the two flags the listeners read. isLoadComplete is cleared when a request starts and
 * set again when it finishes, so the last-item listener does not start a second load while one is
 * running. hasMorePages stops paging after a short page and is reset by each first-page load.
 * Tapping an item hands its bundle to the transit manager with SELECT_ITEM.
 */
package com.evmemex.health.view.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.evmemex.health.R;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.adapter.AbstractPullToRefreshAdapter;
import com.evmemex.health.view.adapter.ContentFeedListAdapter;
import com.evmemex.health.view.adapter.OnItemActionListener;

import java.util.Arrays;

public class ContentFeedListFragment extends AbstractPullToRefreshFragment<CHFeed> {

    /**
     * False while a request is running; the last-item listener only pages when it is true.
     */
    boolean isLoadComplete = true;
    // becomes false once a page shorter than LIMIT has been received
    boolean hasMorePages = true;

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_content_feed_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listAdapter = new ContentFeedListAdapter(getActivity(), R.layout.item_content_feed);
    }

    @Override
    public String getTitle() {
        return getString(R.string.header_content_feed_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subtracts one from the list position before looking up the adapter item, so position 1
        // selects item 0.
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listAdapter != null) {
                    getTransitManager().switchFragment(ContentFeedListFragment.this,
                            FragmentAction.SELECT_ITEM, listAdapter.getItem(position-1).toBundle());
                }
            }
        });
        // Item clicks reported by the adapter itself open the same SELECT_ITEM transition;
        // deletion does nothing in this list.
        listAdapter.setOnItemActionListener(new OnItemActionListener<CHFeed>() {
            @Override
            public void onItemClick(AbstractPullToRefreshAdapter adapter, View view, CHFeed chFeed) {
                if (listAdapter != null) {
                    getTransitManager().switchFragment(ContentFeedListFragment.this,
                            FragmentAction.SELECT_ITEM, chFeed.toBundle());
                }
            }
            @Override
            public void onDeleteItem(AbstractPullToRefreshAdapter adapter, View view, CHFeed chFeed) {
            }
        });
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull restarts paging from start 0 and hides the empty view until the result
                // arrives.
                hasMorePages = true;
                isLoadComplete = true;
                setNoItemView(false);
                // This onStartTask skips the loader row and the base start handling, and blocks
                // paging until the refresh finishes.
                DataManager.getContentFeed(new LoadCallback(true) {
                    @Override
                    public void onStartTask() {
                        isLoadComplete = false;
                    }
                }, 0, LIMIT, true);
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            private int lastQuery = 0;
            @Override
            public void onLastItemVisible() {
                if(isLoadComplete && hasMorePages){
                    // The number of items already loaded is passed as the start of the next page,
                    // e.g. 40 loaded items with LIMIT 20 requests start 40 with size 20.
                    DataManager.getContentFeed(new LoadCallback(false),
                            listAdapter.getRealCount(), LIMIT);
                }
            }
        });
        pullToRefreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                // Only the second call decides the result: the empty view shows when the pull
                // state is RESET and the adapter is empty, and is hidden in every other state.
                setNoItemView(!state.equals(State.RELEASE_TO_REFRESH));
                setNoItemView(state == State.RESET && listAdapter.getCount() == 0);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // In portrait the header's left button opens the side menu of MainActivity.
        if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getHeaderController().setLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).toggleMenu(true);
                }
            }, true, R.drawable.selector_top_nav);
        }
        // Each resume reloads the first page with clearing, then re-enables paging.
        DataManager.getContentFeed(new LoadCallback(true), 0, LIMIT);
        hasMorePages = true;

    }

    /**
     * Receives one page of feed items; clearFlag marks a first-page load that replaces the adapter
     * contents instead of appending to them.
     */
    private class LoadCallback extends RemoteCallbackAdapter<CHFeed[]> {

        private boolean clearFlag;

        private LoadCallback(boolean clearFlag){
            this.clearFlag = clearFlag;
        }

        @Override
        public void onStartTask() {
            // An empty first-page load uses the base start handling and hides the loader row; any
            // other load shows the loader row.
            if(clearFlag && listAdapter.getRealCount() == 0) {
                super.onStartTask();
                listAdapter.setShowLoader(false);
            } else {
                listAdapter.setShowLoader(true);
            }
            isLoadComplete = false;
        }

        @Override
        public void onSuccess(CHFeed[] result) {
            if (clearFlag) {
                listAdapter.clear();
            }
            // Example: with LIMIT 20, a page of 12 items is taken as the last one, while exactly
            // 20 items keeps paging open, so one more request may come back empty.
            if (result.length < LIMIT) hasMorePages = false;
            listAdapter.addAll(Arrays.asList(result));
            // The empty view needs both an empty page and an empty adapter, so an empty next page
            // after earlier items leaves it hidden.
            setNoItemView(result.length == 0 && listAdapter.getCount() == 0);
        }

        @Override
        public void onFailure(CHFail error) {
            super.onFailure(error);
        }

        @Override
        public void onServerError(CHError error) {
            super.onServerError(error);
            // After a server error the empty view shows only if nothing is loaded.
            setNoItemView(listAdapter.getCount() == 0);
        }

        @Override
        public void onFinishTask() {
            super.onFinishTask();
            // Re-enables paging, stops the pull indicator and hides the loader row when a request
            // ends.
            isLoadComplete = true;
            pullToRefreshListView.onRefreshComplete();
            listAdapter.setShowLoader(false);
        }
    }

    private void setNoItemView(boolean visible) {
        noFeed.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
