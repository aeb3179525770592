/*
 * Shows the terms-of-use HTML received as the "term_of_use" argument in a WebView and sends
 * acceptance to the server. A loading dialog stays up until the page finishes loading. Accepting
 * stores the returned status on the application and moves on to the load page only when that
 * status is true.
 */
package com.evmemex.health.view.fragment.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.Status;
import com.evmemex.health.model.TermOfUse;

public class TermsOfUseFragment extends AbstractStartFragment {

    private WebView termText;
    private TermOfUse termOfUse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            termOfUse = (TermOfUse) getArguments().getSerializable("term_of_use");
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_terms_of_use;
    }

    @Override
    protected boolean isShowHeader() {
        return true;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        view.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
        termText = (WebView) view.findViewById(R.id.text_term);
        termText.getSettings().setJavaScriptEnabled(true);
        termText.setBackgroundColor(getResources().getColor(R.color.app_bg_color));

        view.findViewById(R.id.accept_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Always sends true; this screen has no decline action.
                DataManager.acceptTerms(new AcceptTermsHandler(), true);
            }
        });

        updateViews();
    }

    private class AcceptTermsHandler extends RemoteCallbackAdapter<Status> {

        @Override
        public void onSuccess(Status result) {
            // The stored flag follows the server's answer, so a false status clears any earlier
            // acceptance and keeps the user on this screen.
            TheApplication.getInstance().setAcceptTermsOfUse(result.isStatus());
            if (result.isStatus()) {
                goToLoadPage();
            }
        }
    }

    private void updateViews() {
        // When the text is null, nothing loads and no loading dialog is opened, since no page
        // finish would close it.
        if (termOfUse.getText() != null) {

            getErrorHandler().manageLoadDialog(true);
            // The client closes the loading dialog once the page has finished rendering.
            termText.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    getErrorHandler().manageLoadDialog(false);
                }
            });
            // The HTML is loaded against a fixed base URL, so relative links and resources in it
            // resolve against that server.
            termText.loadDataWithBaseURL("https://cms.health-portal.example/api/v2", termOfUse.getText(), "text/html", "UTF-8", "");
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.header_terms_of_use);
    }
}
