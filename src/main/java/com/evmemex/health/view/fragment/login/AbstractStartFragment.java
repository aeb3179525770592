package com.evmemex.health.view.fragment.login;

import android.app.Activity;
import android.content.Intent;

import com.evmemex.health.view.activity.LoadDataActivity;
import com.evmemex.health.view.fragment.AbstractFragment;

/**
 * Base of the splash and login screens. These screens show no header unless they say so.
 */
public abstract class AbstractStartFragment extends AbstractFragment {

    @Override
    protected boolean isShowHeader() {
        return false;
    }

    /**
     * Leaves the start flow for data loading. Called from request callbacks, so it does nothing
     * once the fragment is detached.
     */
    protected void goToLoadPage() {
        Activity activity = getActivity();
        if (activity != null) {
            startActivity(new Intent(activity, LoadDataActivity.class));
            activity.finish();
        }
    }
}
