/*
 * Shows the message inbox in a pull-to-refresh list with paging, opening and deleting of messages.
 * Loads run through LoadMessagesCallback: its clearFlag replaces the list on a first-page load,
 * and its onRefresh flag decides whether the pull indicator is stopped when the request ends.
 * isLoadComplete and hasMorePages gate the last-item listener, and the no_message view found in
 * initView serves as the empty state. Deleting sends the message to DataManager and removes it
 * from the adapter only when the returned Status reports success.
 */
package com.evmemex.health.view.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.evmemex.health.R;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.model.Status;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.adapter.AbstractPullToRefreshAdapter;
import com.evmemex.health.view.adapter.InboxListAdapter;
import com.evmemex.health.view.adapter.OnItemActionListener;

import java.util.Arrays;

public class InboxFragment extends AbstractPullToRefreshFragment<CHMessage> {

    boolean isLoadComplete = true;
    // becomes false once a page shorter than LIMIT has been received
    boolean hasMorePages = true;
    /**
     * Empty-state text; it is assigned in initView, so setNoItemView must not run before the view
     * is built.
     */
    private TextView no_message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listAdapter = new InboxListAdapter(getActivity(), R.layout.item_inbox_list);
    }

    private void setNoItemView(boolean visible) {
        no_message.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_inbox_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        no_message = (TextView) view.findViewById(R.id.no_message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listAdapter.setOnItemActionListener(new OnItemActionListener<CHMessage>() {
            @Override
            public void onItemClick(AbstractPullToRefreshAdapter adapter, View view, CHMessage message) {
                getTransitManager().switchFragment(InboxFragment.this, FragmentAction.SELECT_ITEM, message.toBundle());
            }
            @Override
            public void onDeleteItem(AbstractPullToRefreshAdapter adapter, View view, CHMessage message) {
                // The empty view is shown here if the adapter is already empty, before the delete
                // request answers; onSuccess checks again after removal.
                deleteMessage(message);
                if(adapter.getCount() == 0)
                    no_message.setVisibility(View.VISIBLE);

            }
        });
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                hasMorePages = true;
                isLoadComplete = true;
                setNoItemView(false);
                // Both flags are true, so the list is cleared on success and the pull indicator is
                // stopped at the end. The empty onStartTask skips the loader handling and leaves
                // isLoadComplete true, so paging stays possible during a refresh.
                DataManager.getMessages(new LoadMessagesCallback(true, true) {
                    @Override
                    public void onStartTask() {
                    }
                }, 0, LIMIT, true);
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The start of the next page is the adapter's real count; this load neither clears
                // the list nor stops the pull indicator.
                if(isLoadComplete && hasMorePages){
                    DataManager.getMessages(new LoadMessagesCallback(false, false),
                            listAdapter.getRealCount(), LIMIT);
                }
            }
        });
        pullToRefreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                // Only the second call decides the result: the empty view shows when the pull
                // state is RESET with an empty adapter, and is hidden otherwise.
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
        if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getHeaderController().setLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity() is checked because the click can arrive after the fragment is
                    // detached.
                    if(getActivity() != null)
                        ((MainActivity) getActivity()).toggleMenu(true);
                }
            }, true, R.drawable.selector_top_nav);
        }

        // First-page load on every resume: it clears the list, but because onRefresh is false it
        // does not stop the pull indicator.
        DataManager.getMessages(new LoadMessagesCallback(true, false), 0, LIMIT);
        hasMorePages = true;

    }

    private void deleteMessage(final CHMessage message) {
        DataManager.deleteMessage(new RemoteCallbackAdapter<Status>() {
            @Override
            public void onStartTask() {
            }

            @Override
            public void onFailure(CHFail error) {
                // getString needs an attached fragment, so the dialog is skipped once the fragment
                // is no longer added.
                if (isAdded()) {
                    getErrorHandler().showDialog(getString(R.string.title_error_dialog),
                            getString(R.string.no_internet_connection));
                }
            }

            @Override
            public void onSuccess(Status result) {

                // The message leaves the list only if the server reports success; the empty view
                // is updated either way.
                if (result.isStatus())  {
                    listAdapter.remove(message);
                }
                setNoItemView(listAdapter.getCount() == 0);
            }

            @Override
            public void onFinishTask() {
                super.onFinishTask();
                // Redraws the list when the delete request ends, whether or not an item was
                // removed.
                listAdapter.notifyDataSetChanged();
            }
        } , message);
    }

    /**
     * Receives one page of messages; clearFlag replaces the current items and onRefresh marks a
     * pull-to-refresh load.
     */
    private class LoadMessagesCallback extends RemoteCallbackAdapter<CHMessage[]> {

        private boolean clearFlag;
        private boolean onRefresh;

        private LoadMessagesCallback(boolean clearFlag, boolean onRefresh){
            this.clearFlag = clearFlag;
            this.onRefresh = onRefresh;

        }

        @Override
        public void onStartTask() {
            // Three cases: an empty first-page load uses the base start handling with no loader
            // row, a refresh hides the loader row, and any other load shows it.
            if(clearFlag && listAdapter.getRealCount() == 0) {
                super.onStartTask();
                listAdapter.setShowLoader(false);
            } else if(onRefresh){
                listAdapter.setShowLoader(false);
            }else {

                listAdapter.setShowLoader(true);
            }
            isLoadComplete = false;
        }

        @Override
        public void onSuccess(CHMessage[] result) {
            if(clearFlag) {
                listAdapter.clear();
            }
            // Example: with LIMIT 20, a page of 20 keeps paging open, while a page of 5 closes it.
            if (result.length < LIMIT) hasMorePages = false;
            listAdapter.merge(Arrays.asList(result));

            // The empty view needs both an empty page and an empty adapter after the merge.
            no_message.setVisibility(result.length == 0 && listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onServerError(CHError error) {
            super.onServerError(error);
            no_message.setVisibility(listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFinishTask() {
            super.onFinishTask();
            isLoadComplete = true;
            // Only a load built with onRefresh set calls onRefreshComplete.
            if (onRefresh) {
                pullToRefreshListView.onRefreshComplete();
            }
            // The loader row is hidden only once paging has ended, so after a full next page it
            // stays visible while more may follow.
            if(!hasMorePages){
                listAdapter.setShowLoader(false);
            }
        }

    }
}
