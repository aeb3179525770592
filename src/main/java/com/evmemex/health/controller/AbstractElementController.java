package com.evmemex.health.controller;

import android.view.View;

import com.fsm.transit.core.ITransitManager;
import com.evmemex.health.controller.transit.FragmentAction;

/**
 * Controller of one screen element (e.g. the header). The view and the transit manager are set by
 * the activity before init() runs.
 */
public abstract class AbstractElementController extends AbstractController {

    protected View view;
    protected ITransitManager<FragmentAction> transitManager;

    public abstract void init();

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setTransitManager(ITransitManager<FragmentAction> transitManager) {
        this.transitManager = transitManager;
    }

    /**
     * GONE when hidden, so the element takes no space. Does nothing before a view is set.
     */
    public void show(boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
