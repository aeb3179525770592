/*
 * Lists services in a pull-to-refresh list fed by pages of LIMIT items from
 * DataManager.getServices. A first-page reload from offset 0 runs on every start and on each pull,
 * and reaching the last row requests the next page starting at the adapter's real count. Each
 * request gets a LoadServiceCallback whose clear flag decides whether the adapter is emptied
 * before the page is added. The shared onRefresh flag is set by a pull and cleared when a request
 * finishes; while it is set, the footer loader stays hidden. Tapping a row switches to the item
 * screen with that service's bundle.
 */
package com.evmemex.health.view.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evmemex.health.R;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHService;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.adapter.ServiceListAdapter;

public class ServicesListFragment extends AbstractPullToRefreshFragment<CHService> {
    
    /**
     * True from a pull until the next onFinishTask; read by LoadServiceCallback.onStartTask.
     */
    private boolean onRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Created in onCreate rather than with the view, so loaded items stay with the fragment
        // instance when its view is recreated.
        listAdapter = new ServiceListAdapter(getActivity(), R.layout.item_service_list);
    }
    
    private void setNoItemView(boolean visible) {
        if (visible) {
        	no_service.setVisibility(View.VISIBLE);
        }
        else {
        	no_service.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_services_list;
    }
    
    @Override
    public String getTitle() {
        return getString(R.string.header_service_title);
    }
    
    @Override
    protected void initView(View view) {
        super.initView(view);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listAdapter != null) {
                    // The position is shifted down by one before indexing the adapter, so the row
                    // at position 1 opens adapter item 0.
                    getTransitManager().switchFragment(ServicesListFragment.this, FragmentAction.SELECT_ITEM, listAdapter.getItem(position - 1).toBundle());
                }
            }
        });
     
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh = true;
                setNoItemView(false);
                // The empty onStartTask skips all of the callback's start logic, so a pull refresh
                // shows neither the base progress nor the footer loader.
                DataManager.getServices(new LoadServiceCallback(true) {
                    @Override
                    public void onStartTask() {
                    }
                }, 0, LIMIT, true);
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            // Holds the offset last requested, so repeated last-row events at the same count send
            // no duplicate request. With 20 items loaded, the first event asks for offset 20 and
            // later events are ignored. If that page comes back empty, the count stays 20 and no
            // further request is made.
            private int lastQuery = 0;
            
            @Override
            public void onLastItemVisible() {
                if (lastQuery != listAdapter.getRealCount()) {
                    lastQuery = listAdapter.getRealCount();
                    DataManager.getServices(new LoadServiceCallback(false), listAdapter.getRealCount(), LIMIT);
                }
            }
        });

        pullToRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The second call sets the final state: the empty message shows only when the pull
                // returns to RESET with no items, and any other state hides it.
                setNoItemView(!state.equals(PullToRefreshBase.State.RELEASE_TO_REFRESH));
                setNoItemView(state == PullToRefreshBase.State.RESET && listAdapter.getCount() == 0);
            }
        });
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start and clears, so each return to the foreground replaces the list with
        // the first page.
        DataManager.getServices(new LoadServiceCallback(true), 0, LIMIT);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The menu button is set only in portrait; in other orientations this fragment leaves the
        // header's left button unchanged.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getHeaderController().setLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).toggleMenu(true);
                }
            }, true, R.drawable.selector_top_nav);
        }
    }
    
    /**
     * clearFlag is true for first-page loads, which replace the adapter's contents, and false for
     * paging loads, which append.
     */
    private class LoadServiceCallback extends RemoteCallbackAdapter<CHService[]> {
        private boolean clearFlag;
        
        private LoadServiceCallback(boolean clearFlag) {
            this.clearFlag = clearFlag;
        }
        
        @Override
        public void onStartTask() {
            // The base start handling runs only for a first-page load into an empty list. A paging
            // load shows the footer loader, and during a pull refresh the loader is forced off.
            if (clearFlag && listAdapter.getRealCount() == 0) {
                super.onStartTask();
            }
            else if (!clearFlag && !onRefresh) {
                listAdapter.setShowLoader(true);
            }
            if (onRefresh){
            	listAdapter.setShowLoader(false);
            }
        }
        
        @Override
        public void onSuccess(CHService[] result) {
            if (clearFlag) {
                listAdapter.clear();
            }
            // An empty page hides the footer loader, since no more items arrived.
            if (result.length == 0) {
                listAdapter.setShowLoader(false);
            }
            listAdapter.addAll(result);
            // The empty message shows only when this page is empty and the adapter holds nothing,
            // e.g. a clearing load that returns zero services.
            setNoItemView(result.length == 0 && listAdapter.getCount() == 0);
        }
        
        @Override
        public void onServerError(CHError error) {
            super.onServerError(error);

            // After a server error, the empty message shows only if no items are listed.
            setNoItemView(listAdapter.getCount() == 0);
        }
        
        @Override
        public void onFinishTask() {
            super.onFinishTask();
            // Ends the pull indicator, hides the loader and clears onRefresh, so later paging
            // loads can show the footer loader again.
            pullToRefreshListView.onRefreshComplete();
            listAdapter.setShowLoader(false);
            onRefresh = false;
        }
    }
 }
