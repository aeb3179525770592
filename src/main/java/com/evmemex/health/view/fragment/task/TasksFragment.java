/*
 * Shows the user's tasks in a pull-to-refresh list that loads LIMIT items per page and can show an
 * empty-state panel with an arrow. Each resume and each pull reloads the first page, and reaching
 * the last row appends the next page at an offset equal to the adapter's real count. Every load
 * goes through LoadTasksCallback, whose clear flag decides whether results replace or extend the
 * list. The flags isLoadComplete, hasMorePages and onRefresh are shared between the listeners and
 * the callback so that requests don't overlap or run past the last page. Tapping a row opens the
 * update screen, and a confirmed delete removes the row locally before the server request is sent.
 */
package com.evmemex.health.view.fragment.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmemex.health.R;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.model.Status;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.adapter.AbstractPullToRefreshAdapter;
import com.evmemex.health.view.adapter.OnItemActionListener;
import com.evmemex.health.view.adapter.TasksAdapter;
import com.evmemex.health.view.dialog.DeleteTaskDialog;
import com.evmemex.health.view.fragment.AbstractFragment;

import java.util.Arrays;

public class TasksFragment extends AbstractFragment {

    /**
     * Page size for every user-task request. A page shorter than this ends paging.
     */
    public  static int LIMIT = 20;

    private TasksAdapter adapter;
    private LinearLayout ll_no_task;
    private ImageView img_arrow;
    private PullToRefreshListView pullRefreshListView;
    /**
     * isLoadComplete is false while a request is running. hasMorePages turns false once a short
     * page arrives. Load-more runs only when both are true.
     */
    boolean isLoadComplete = true;
    boolean hasMorePages = true;

    /**
     * True from a pull-to-refresh until that load's onFinishTask, so the callback keeps the
     * adapter's loader row hidden during a pull.
     */
    private boolean onRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here so it already exists when initView attaches the item listener
        // and sets it on the list.
        this.adapter = new TasksAdapter(getActivity(), R.layout.tasks_list_item);
        // Requests up to 100 group tasks from offset 0 with a null callback, so no result is
        // handled in this class.
        DataManager.getGroupTasks(null, 0, 100);

    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_tasks_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        img_arrow = (ImageView) view.findViewById(R.id.img_arrow_no_task);
        ll_no_task = (LinearLayout) view.findViewById(R.id.no_task_text);
        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listContainer);

        adapter.setOnItemActionListener(new OnItemActionListener<CHUserTask>() {

            @Override
            public void onItemClick(final AbstractPullToRefreshAdapter adapter, View view, final CHUserTask chUserTask) {

                getTransitManager().switchFragment(TasksFragment.this, FragmentAction.UPDATE_TASK, chUserTask.toBundle());

            }

            @Override
            public void onDeleteItem(final AbstractPullToRefreshAdapter adapter, View view, final CHUserTask chUserTask) {

                DeleteTaskDialog.showDlg(getActivity()).setOnDialogCloseListener(new DeleteTaskDialog.OnDialogCloseListener() {
                    @Override
                    public void OnDialogClose(DeleteTaskDialog.DeleteTaskDialogDialogResult result) {
                        if (result == DeleteTaskDialog.DeleteTaskDialogDialogResult.DELETE) {
                            // The row is removed from the adapter before the delete request is
                            // sent, and deleteTask's callback handles only success.
                            adapter.remove(chUserTask);
                            deleteTask(chUserTask);

                            // Removing the last row shows the empty-state panel at once.
                            if (adapter.getCount() == 0) {
                                setNoItemView(true);
                            }
                        }
                    }
                });
            }

        });

        pullRefreshListView.setAdapter(this.adapter);

        pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                setNoItemView(!state.equals(PullToRefreshBase.State.RELEASE_TO_REFRESH));
                setNoItemView(state == PullToRefreshBase.State.RESET && adapter.getCount() == 0);
            }
        });

        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging, so an earlier short page doesn't block load-more after the list
                // is replaced.
                hasMorePages = true;
                isLoadComplete = true;
                onRefresh = true;
                setNoItemView(false);

                // Offset 0 with the clear flag set, so a successful result replaces the whole
                // list.
                DataManager.getUserTasks(new LoadTasksCallback(true), 0, LIMIT);
            }
        });

        pullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                // Skips the request while another load is in flight or after a short page has
                // arrived.
                if (isLoadComplete && hasMorePages) {

                    // The offset is the adapter's real count. After two full pages of 20, the next
                    // request starts at 40.
                    DataManager.getUserTasks(new LoadTasksCallback(false), adapter.getRealCount(), LIMIT);
                }
            }
        });

        // Tints the empty-state arrow with the top bar colour.
        refillImageView(img_arrow, getResources().getColor(R.color.app_top_bar_color));
    }

    /**
     * The panel and the arrow are always shown or hidden together.
     */
    private void setNoItemView(boolean visible) {
        ll_no_task.setVisibility(visible ? View.VISIBLE : View.GONE);
        img_arrow.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page and replaces the list contents, so paging can run
        // again.
        hasMorePages = true;
        // The clear flag makes this first page replace whatever the list held before the fragment
        // was paused.
        DataManager.getUserTasks(new LoadTasksCallback(true), 0, LIMIT);

        getHeaderController().setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTransitManager().switchFragment(TasksFragment.this, FragmentAction.BACK_TO_PLAN_OF_CARE);
            }
        }, true, R.drawable.selector_top_back);

        getHeaderController().setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTransitManager().switchFragment(TasksFragment.this, FragmentAction.ADD_TASK);
            }
        }, true, R.drawable.selector_top_add);

    }

    @Override
    public String getTitle() {
        return getString(R.string.header_tasks_title);
    }

    private void deleteTask(CHUserTask chUserTask) {
        DataManager.deleteTask(new RemoteCallbackAdapter<Status>() {
            @Override
            public void onSuccess(Status result) {
                // Runs only on success and shows the empty state if the list is empty by then.
                if (adapter.getCount() == 0) {
                    setNoItemView(true);
                }
            }
        }, chUserTask);
    }

    public void refillImageView(ImageView view, int color) {
        Bitmap bitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_green_arrow_up);
        // Decodes the arrow drawable and recolours it through Utils.refillBitmap before showing
        // it.
        view.setImageBitmap(Utils.refillBitmap(bitmapImage, color));
    }

    /**
     * Tracks one task request. A true clearFlag marks a first-page load whose result replaces the
     * list, and a false flag appends it.
     */
    private class LoadTasksCallback extends RemoteCallbackAdapter<CHUserTask[]> {

        private boolean clearFlag;

        private LoadTasksCallback(boolean clearFlag) {
            this.clearFlag = clearFlag;
        }

        @Override
        public void onStartTask() {
            if (clearFlag)
                setNoItemView(false);

            // There are three cases. A first-page load into an empty list, outside a pull, runs
            // the base onStartTask and hides the loader row. A pull refresh hides the loader row.
            // Every other load, such as load-more, shows it.
            if (clearFlag && adapter.getRealCount() == 0 && !TasksFragment.this.onRefresh) {
                super.onStartTask();
                adapter.setShowLoader(false);
            } else if (TasksFragment.this.onRefresh) {
                adapter.setShowLoader(false);
            } else
                adapter.setShowLoader(true);
            // Blocks load-more until onFinishTask sets this back.
            isLoadComplete = false;

        }

        @Override
        public void onSuccess(CHUserTask[] result) {
            if (clearFlag) {
                // The list is cleared only when new data arrives, so the old rows stay visible
                // while the request runs.
                adapter.clear();
            }

            // With LIMIT 20, a reply of 7 items stops paging. A reply of exactly 20 keeps it on,
            // and the next request may return 0 items.
            if (result.length < LIMIT)
                hasMorePages = false;

            adapter.merge(Arrays.asList(result));
            // The empty state appears only when the reply is empty and the adapter holds no rows
            // either.
            setNoItemView(result.length == 0 && adapter.getCount() == 0);

        }

        @Override
        public void onFinishTask() {
            super.onFinishTask();

            // Re-enables load-more and ends refresh mode whether the request succeeded or not.
            isLoadComplete = true;

            TasksFragment.this.onRefresh = false;

            // Stops the pull indicator of the list.
            pullRefreshListView.onRefreshComplete();
            // Once the last page has arrived, no loader row stays at the bottom.
            if (!hasMorePages)
                adapter.setShowLoader(false);
        }
    }
}
