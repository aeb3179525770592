/*
 * Shows the app's about text, held by TheApplication, as padded HTML in a WebView. initView
 * colours the WebView and loads the text once. onResume adds the portrait menu button and attaches
 * the link-handling client.
 */
package com.evmemex.health.view.fragment;

import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.helper.CHWebViewClient;

/**
 * About information fragment 
 * Represent static content
 *
 */
public class AboutFragment extends AbstractFragment {
    /* UI views */
    private WebView webView;

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_about;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        
        webView = (WebView) view.findViewById(R.id.about_text);
        webView.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
        
        updateViews();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // set menu button if is portrait screen orientation
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getHeaderController().setLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).toggleMenu(true);
                }
            }, true, R.drawable.selector_top_nav);
        }
        
        webView.setWebViewClient(new CHWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
    }
    
    private void updateViews() {
        String about = TheApplication.getInstance().getAbout();
        // If no about text is available, the WebView stays empty.
        if(about != null) {
            // show data
            about = "<div style=\"padding: 0px 10px 0px 10px;\">" + about + "</div>";
            // The base URL lets relative links and resources in the HTML resolve against that
            // host.
            webView.loadDataWithBaseURL("https://cms.example/api/v2", about, "text/html", "UTF-8", "");
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.header_about_title);
    }
}
