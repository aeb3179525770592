/*
 * Base for list screens backed by a PullToRefreshListView. It sets a page size in onCreate, finds
 * the list and the empty-state text views in initView, and binds listAdapter, which subclasses
 * supply.
 */
package com.evmemex.health.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmemex.health.R;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.adapter.AbstractPullToRefreshAdapter;

/**
 * Fragment for build pull to refresh view with logic
 * 
 *
 */
public abstract class AbstractPullToRefreshFragment<T> extends AbstractFragment {
	/**
	 * Page size: 20 on tablets and 10 otherwise, fixed in onCreate; it stays 0 before then.
	 */
	public int LIMIT = 0;
	
	/* UI views */
    protected PullToRefreshListView pullToRefreshListView;
    protected AbstractPullToRefreshAdapter<T> listAdapter;
    protected TextView noFeed, no_service;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LIMIT = Utils.isTablet(getActivity())?20:10;
    }
    
    @Override
    protected void initView(View view) {
        super.initView(view);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_container);
        pullToRefreshListView.setAdapter(listAdapter);
        noFeed = (TextView) view.findViewById(R.id.txt_no_content);
        no_service = (TextView) view.findViewById(R.id.no_service);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// Binding again here attaches an adapter a subclass may have assigned after calling
    	// super.initView, since initView runs before onViewCreated.
    	pullToRefreshListView.setAdapter(listAdapter);
    }

}
