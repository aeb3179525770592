/*
 * Base fragment that fixes the lifecycle every screen follows. onCreateView inflates the layout
 * from getViewLayout and hands it to initView, and onViewCreated then applies UIManager changes to
 * that view. onResume resets the shared header through initHeader before subclasses add their own
 * buttons. onPause hides the soft keyboard and the loading dialog, and onStop cancels the task
 * stored in cancelableAsyncTask. The inner RemoteCallbackAdapter keeps the error handler found at
 * task start in errorHandler, a field shared with onPause, so server callbacks route loading and
 * errors through the host activity.
 */
package com.evmemex.health.view.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.fsm.transit.core.ITransitManager;
import com.evmemex.health.R;
import com.evmemex.health.controller.AnalyticManager;
import com.evmemex.health.controller.HeaderController;
import com.evmemex.health.controller.UIManager;
import com.evmemex.health.controller.error.ErrorHandler;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.activity.AbstractActivity;
import com.evmemex.health.view.activity.MainActivity;

/**
 * Base fragment class for syncronize all hierarchy view logic and params
 * 
 */
public abstract class AbstractFragment extends Fragment {
    
    /**
     * Set only by RemoteCallbackAdapter.onStartTask. It stays null until a remote task starts, and
     * until then each null check in this class skips its work.
     */
    private ErrorHandler errorHandler;
    /**
     * Subclasses store a running task here so onStop can cancel it with interruption.
     */
    protected AsyncTask cancelableAsyncTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The instance survives configuration changes, so fields set in onCreate outlive the
        // activity while views are rebuilt through onCreateView.
        setRetainInstance(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewLayout(), container, false);
        // initView runs before the view is attached, so subclasses can find views and set adapters
        // there; UIManager changes follow in onViewCreated.
        initView(view);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIManager.getInstance().applyUIChanges(this, view);
    }
    
    protected void initView(View view) {
    	if (getActivity() instanceof MainActivity) {
    		UIUtils.modifyState(view, view.getContext().getResources().getColor(R.color.app_bg_color));
    	}
    }

    public ITransitManager<FragmentAction> getTransitManager() {
        // Each of these getters returns null while detached and casts the host to
        // AbstractActivity.
        return getActivity()!=null ? ((AbstractActivity)getActivity()).getTransitManager() : null;
    }
    
    public HeaderController getHeaderController() {
        return getActivity()!=null ? ((AbstractActivity)getActivity()).getHeaderController() : null;
    }

    public ErrorHandler getErrorHandler() {
        return getActivity()!=null ? ((AbstractActivity)getActivity()).getErrorHandler() : null;
    }
   
    @Override
    public void onResume() {
        super.onResume();
        // initHeader resets the header first, so subclasses that add header buttons must do so
        // after calling super.onResume or the reset removes them.
        initHeader();
        UIManager.getInstance().applyUIChanges(this, getHeaderController().getView());
        AnalyticManager.getInstance().fragmentSwitched(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses the focused view's window token; this step is skipped when nothing has
                // focus.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        if (errorHandler != null) {
        	errorHandler.manageLoadDialog(false);
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if(cancelableAsyncTask!=null) {
            cancelableAsyncTask.cancel(true);
        }
    }
    /**
     * initialize header params: title, visibility, buttons and message count
     */
    protected void initHeader() {
        // Clears both header buttons and the message count, so a screen shows only what its own
        // onResume adds back.
        getHeaderController().setTitle(getTitle());
        getHeaderController().show(isShowHeader());
        getHeaderController().setRightButton(null, false);
        getHeaderController().setLeftButton(null, false);
        getHeaderController().setCountMess(null, false);
    }
    
    /**
     * Define returning required layout ID for that fragment
     * 
     * @return resource ID of layout
     */
    protected abstract int getViewLayout();
    
    /**
     * Check header view showing/hiding
     * 
     * @return true if view header need to show, otherwise false
     */
    protected boolean isShowHeader() {
        return true;
    }

    /**
     * Default title; subclasses override it with their own string resource.
     */
    public String getTitle(){
        return "Inbox";
    }
    
    /**
     * Adapter for adding default behavior of how to handle server notification 
     */
    public abstract class RemoteCallbackAdapter<T> implements IRemoteServiceCallback<T> {
        @Override
        public void onStartTask() {
            // The handler is looked up when the task starts and reused by the later callbacks. If
            // the fragment was detached at that moment, the handler is null and failures, errors
            // and the loading dialog are all ignored.
            errorHandler = getErrorHandler();
            if (errorHandler != null) {
                errorHandler.manageLoadDialog(true);
            }
        }

        @Override
        public void onFailure(CHFail error) {
            if (errorHandler != null) {
                errorHandler.handleFail(error);
            }
        }

        @Override
        public void onServerError(CHError error) {
            if (errorHandler != null) {
                errorHandler.handleError(error);
            }
        }

        @Override
        public void onFinishTask() {
            // Closes the loading dialog opened in onStartTask; onPause does the same if the
            // fragment leaves mid-task.
            if (errorHandler != null) {
                errorHandler.manageLoadDialog(false);
            }
        }
    }
}
