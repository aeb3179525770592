/*
 * Shows one feed post passed in the "feed" argument: an optional image pager with a page indicator
 * above an HTML body in a WebView. onCreate reads the feed, initView reports the post id to
 * DataManager and builds both parts, and onResume puts a back button in the header that returns
 * through the transit manager.
 */
package com.evmemex.health.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.evmemex.health.R;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.view.adapter.ContentFeedPagerAdapter;
import com.evmemex.health.view.helper.CHWebViewClient;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

/**
 * Show feed content 
 * 
 */
public class ContentFeedFragment extends AbstractFragment {

	private CHFeed feed;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The argument is read only when attached; getTitle and initView then use feed without a
        // check, so the "feed" argument must be present.
        if (getActivity() != null) {
			feed = (CHFeed) getArguments().getSerializable("feed");
		}
        
    }

    @Override
    public String getTitle(){
        return feed.getTitle();
    }

	@Override
	protected int getViewLayout() {
		return R.layout.fragm_content_feed;
	}

	@Override
    protected void initView(View view) {
        super.initView(view);
        if (feed != null) {
            DataManager.setUsedPost(null, feed.getId());
        }
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        final CirclePageIndicator indicator = (CirclePageIndicator)view.findViewById(R.id.view_pager_indicator);
        viewPager.setVisibility(feed.getImages()!=null ? View.VISIBLE : View.GONE);
        indicator.setVisibility(feed.getImages()!=null ? View.VISIBLE : View.GONE);

        // Null or empty images hide the whole pager container; otherwise the pager shows the
        // images from page 0 with the indicator attached. For example, three images show the pager
        // and indicator, one image shows the pager but the check below hides the indicator, and
        // zero images hide the container.
        if (feed.getImages() == null || feed.getImages().length == 0) {
        	view.findViewById(R.id.rl_view_pager).setVisibility(View.GONE);
        } else {
	    	viewPager.setAdapter(new ContentFeedPagerAdapter(getActivity(), Arrays.asList(feed.getImages())));
	        viewPager.setCurrentItem(0);
	        indicator.setViewPager(viewPager);
        }
        
        //hide page indicator for 1 image
        if (feed.getImages() != null && feed.getImages().length == 1) {
        	indicator.setVisibility(View.GONE);
        }
        
        WebView body = (WebView) view.findViewById(R.id.web_body);
        body.getSettings().setJavaScriptEnabled(true);
        body.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
        // Link handling goes through CHWebViewClient bound to this fragment.
        body.setWebViewClient(new CHWebViewClient(ContentFeedFragment.this));
        
        if (feed.getBody() != null) {
        	// Without a body the WebView is left blank; the base URL resolves relative links in
        	// the body HTML.
        	body.loadDataWithBaseURL("https://cms.example/api/v2", feed.getBody(), "text/html", "UTF-8", "");
        }
    }
	
	@Override
    public void onResume() {
		super.onResume();
		// Set after super.onResume, whose initHeader clears the left button.
		getHeaderController().setLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTransitManager().back();
			}
		}, true, R.drawable.selector_top_back);
    }
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
