/*
 * Shows the user's plan-of-care entries in a pull-to-refresh list, loaded in pages of LIMIT
 * entries and sorted one page at a time. onResume loads the first page, and onPause clears the
 * adapter. Reaching the last item requests the next page at the current count, and pulling down
 * reloads from offset 0. LoadPlanOfCaresCallback's clearFlag decides whether a result replaces the
 * list or is appended to it. Tapping an entry opens a dialog that can mark it complete; a TASK
 * notification reloads the list while it is visible. A PERFORM_CLICK argument opens that dialog
 * automatically for the entry with a matching id once it is loaded.
 */
package com.evmemex.health.view.fragment.task;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmemex.health.R;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.model.Status;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.utils.ActionType;
import com.evmemex.health.utils.INotify;
import com.evmemex.health.utils.NotifyManager;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.adapter.PlanOfCareAdapter;
import com.evmemex.health.view.dialog.IDialogListener;
import com.evmemex.health.view.dialog.PlanOfCareDialog;
import com.evmemex.health.view.fragment.AbstractFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlanOfCareListFragment extends AbstractFragment implements INotify<ActionType> {

    /**
     * Argument key holding the id of an entry whose dialog should open automatically after
     * loading.
     */
    public static final String PERFORM_CLICK = "performClick";

    public static final int LIMIT = 20;

    private PullToRefreshListView pullToRefreshListView;
    private PlanOfCareAdapter careAdapter;
    private LinearLayout ll_no_task;
    private View footer;
    private ImageView img_arrow;
    /**
     * A value of -1 means nothing is waiting to be opened; it returns to -1 once the dialog has
     * been shown.
     */
    private int performClickBy = -1;

    /**
     * Adapter count at the last page request. It stops repeated last-item events from requesting
     * the same offset again; a reloaded first page sets it back to 0.
     */
    private int lastQuery = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and again in onResume, because onPause removes the listener registered
        // under the TASK key.
        NotifyManager.addListener(ActionType.TASK.ordinal(), this);
        if (getArguments() != null) {
            performClickBy = getArguments().getInt(PERFORM_CLICK, -1);
        }
        careAdapter = new PlanOfCareAdapter(getActivity(), R.layout.item_plan_of_care);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_plan_of_care_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Progress bar added as a list footer only while a next page is loading; see
        // LoadPlanOfCaresCallback.onStartTask.
        footer = new ProgressBar(getActivity());

        img_arrow = (ImageView) view.findViewById(R.id.img_arrow_no_task);
        ll_no_task = (LinearLayout) view.findViewById(R.id.no_task_text);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_container);
        pullToRefreshListView.setAdapter(careAdapter);

        refillImageView(img_arrow,  getResources().getColor(R.color.app_top_bar_color));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                setNoItemView(false);
                // Reloads the first page in replace mode. onStartTask is overridden to do nothing,
                // so neither the base start handling nor the footer is used during a pull.
                DataManager.getUserPlanOfCare(new LoadPlanOfCaresCallback(true) {
                    @Override
                    public void onStartTask() {

                    }
                }, 0, LIMIT, true);
            }
        });

        // Loads the next page once the end of the list is reached
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // For example, with 20 items and lastQuery at 0, this requests offset 20 and sets
                // lastQuery to 20. Further events at 20 items then do nothing until the adapter
                // grows to 40 or a reload resets lastQuery.
                if (lastQuery != careAdapter.getCount()) {
                    lastQuery = careAdapter.getCount();
                    DataManager.getUserPlanOfCare(new LoadPlanOfCaresCallback(false), careAdapter.getCount(), LIMIT);
                }
            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showCompleteDialog(position);
            }
        });

        pullToRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                setNoItemView(!state.equals(PullToRefreshBase.State.RELEASE_TO_REFRESH));
                // This second call sets the final visibility: the empty view shows only when the
                // pull has reset and the list holds no items.
                setNoItemView(state == PullToRefreshBase.State.RESET && careAdapter.getCount() == 0);
            }
        });
    }

    /**
     * The empty-list message and its arrow are always shown or hidden together.
     */
    private void setNoItemView(boolean visible) {
        ll_no_task.setVisibility((visible) ? View.VISIBLE : View.GONE);
        img_arrow.setVisibility((!visible) ? View.GONE : View.VISIBLE);
    }

    /**
     * Overdue code: 0 when the entry is complete, 1 when its day is before today, and -1 when it
     * is today or later. Both dates are cut to zero time, so the hour of day does not matter.
     */
    private void showCompleteDialog(int position) {
        final PlanOfCareDialog planOfCareDialog = new PlanOfCareDialog(getActivity(), careAdapter.getItem(position));
        if (careAdapter.getItem(position).isComplete()) {
            planOfCareDialog.setOverdue(0);
        } else {
            if (Utils.getZeroTimeDate(Utils.parseDate(careAdapter.getItem(position).getTs())).before(Utils.getZeroTimeDate(new Date()))) {
                planOfCareDialog.setOverdue(1);
            } else {
                planOfCareDialog.setOverdue(-1);
            }
        }
        planOfCareDialog.setIDialogListener(new IDialogListener<PlanOfCare>() {
            @Override
            public void onOK(PlanOfCare data) {
                // Marks the entry complete locally and redraws without waiting for the server.
                // SetCompleteCallback reloads the list if the server confirms.
                DataManager.setComplete
                        (new SetCompleteCallback(data), data.getId());
                data.setComplete(true);
                careAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel(PlanOfCare data) {
            }
        });
        planOfCareDialog.show();
        // Fixes the dialog width to width_for_all_dialogs, and the height wraps its content.
        planOfCareDialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.width_for_all_dialogs), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onResume() {
        super.onResume();

        NotifyManager.addListener(ActionType.TASK.ordinal(), this);

        // The menu toggle is only placed in portrait orientation.
        if (getActivity() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getHeaderController().setLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).toggleMenu(true);
                }
            }, true, R.drawable.selector_top_nav);
        }

        // Shows ADD_TASK at once; the getUserTasks reply below switches it to TASKS_BUTTON if the
        // user has any task.
        showRightButton(FragmentAction.ADD_TASK);

        // The first page is reloaded on every resume because onPause cleared the adapter.
        DataManager.getUserPlanOfCare(new LoadPlanOfCaresCallback(true), 0, LIMIT, false);
        DataManager.getUserTasks(new AbstractFragment.RemoteCallbackAdapter<CHUserTask[]>() {
            @Override
            public void onSuccess(CHUserTask[] result) {
                showRightButton(result.length != 0 ? FragmentAction.TASKS_BUTTON : FragmentAction.ADD_TASK);
            }
        }, 0, LIMIT);

    }

    private void showRightButton(final FragmentAction action) {
        // Guards callbacks that arrive after the fragment has been detached or the header has
        // gone.
        if (getHeaderController() != null && isAdded()) {
            getHeaderController().setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTransitManager().switchFragment(PlanOfCareListFragment.this, action);
                }
            }, true, R.drawable.ic_plane_of_care_off);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.header_plan_of_care_title);
    }

    public void refillImageView(ImageView view, int color) {
        Bitmap bitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_green_arrow_up);
        view.setImageBitmap(Utils.refillBitmap(bitmapImage, color));
    }

    @Override
    public void onPause() {
        super.onPause();
        NotifyManager.removeListener(ActionType.TASK.ordinal());
        if (careAdapter != null) {
            careAdapter.clear();
        }
    }

    // Orders by day, then by completion state, then by time; the result is reversed
    private List<PlanOfCare> planOfCareSorting(PlanOfCare[] cares) {
        // The comparator sorts ascending by day, then complete entries before incomplete ones,
        // then larger time first; getTime12h must parse as an int. After the reverse, a day with
        // incomplete entries at 8 and 10 and a complete one at 9 becomes 8, 10, 9, and later days
        // come first.
        List<PlanOfCare> result = new ArrayList<>(Arrays.asList(cares));
        Collections.sort(result, new Comparator<PlanOfCare>() {
            @Override
            public int compare(PlanOfCare planOfCare1, PlanOfCare planOfCare2) {
                int resultDate = Long.compare(Utils.getZeroTimeDate(Utils.parseDate(planOfCare1.getTs())).getTime(), Utils.getZeroTimeDate(Utils.parseDate(planOfCare2.getTs())).getTime());
                int resultComplete = (planOfCare2.isComplete() ? 1 : 0) - (planOfCare1.isComplete() ? 1 : 0);
                int resultTime = 0;
                if (planOfCare2.getTime12h() != null && planOfCare1.getTime12h() != null) {
                    resultTime = Integer.parseInt(planOfCare2.getTime12h()) - Integer.parseInt(planOfCare1.getTime12h());
                }
                if (resultDate == 0) {
                    if (resultComplete != 0) {
                        resultDate = resultComplete;
                    } else {
                        resultDate = resultTime;
                    }
                }
                return resultDate;
            }
        });
        Collections.reverse(result);
        return result;
    }

    @Override
    public void notifyData(ActionType actionType) {
        // Only reloads while visible; the listener is removed in onPause anyway.
        if (actionType == ActionType.TASK) {
            if (isVisible() && careAdapter != null) {
                DataManager.getUserPlanOfCare(new LoadPlanOfCaresCallback(true), 0, LIMIT, false);
            }
        }
    }

    private class LoadPlanOfCaresCallback extends AbstractFragment.RemoteCallbackAdapter<PlanOfCare[]> {
        private boolean clearFlag = false;

        private LoadPlanOfCaresCallback(boolean clearFlag) {
            this.clearFlag = clearFlag;
        }

        @Override
        public void onStartTask() {
            // A first load into an empty list uses the base start handling. A paging load
            // (clearFlag false) shows the footer instead, and a reload while items are present
            // shows neither.
            if (clearFlag && careAdapter.getCount() == 0) {
                super.onStartTask();
            } else {
                if (!clearFlag) {
                    pullToRefreshListView.getRefreshableView().addFooterView(footer);
                }
            }
        }

        @Override
        public void onSuccess(PlanOfCare[] result) {
            if (clearFlag) {
                // Replace mode clears the list and resets lastQuery, so paging starts again from
                // the new count.
                careAdapter.clear();
                lastQuery = 0;
            }

            // Only this page is sorted; pages are appended in the order they arrive, so ordering
            // does not hold across page boundaries.
            careAdapter.addAll(planOfCareSorting(result));

            if (performClickBy != -1) {
                // Scans the whole adapter for the pending id and clears it once the dialog opens,
                // so later pages do not open it again.
                for (int i = 0; i < careAdapter.getCount(); i++) {
                    if (careAdapter.getItem(i).getId() == performClickBy) {
                        showCompleteDialog(i);
                        performClickBy = -1;
                    }
                }
            }
            // The empty view shows only when nothing at all is loaded.
            setNoItemView(result.length == 0 && careAdapter.getCount() == 0);
        }

        @Override
        public void onServerError(CHError error) {
            super.onServerError(error);
            setNoItemView(careAdapter.getCount() == 0);
        }

        @Override
        public void onFinishTask() {
            super.onFinishTask();
            // Runs after every load, ending any pull refresh and removing the paging footer.
            pullToRefreshListView.onRefreshComplete();
            pullToRefreshListView.getRefreshableView().removeFooterView(footer);
        }

    }

    private class SetCompleteCallback extends AbstractFragment.RemoteCallbackAdapter<Status> {

        private PlanOfCare planOfCare;

        private SetCompleteCallback(PlanOfCare planOfCare) {
            this.planOfCare = planOfCare;
        }

        @Override
        public void onSuccess(Status result) {
            // Only a true status reloads the list from offset 0; the local complete flag was
            // already set when the dialog was confirmed.
            if (result.isStatus()) {
                planOfCare.setComplete(true);
                DataManager.getUserPlanOfCare(new LoadPlanOfCaresCallback(true), 0, LIMIT, true);
            }

        }
    }

}
