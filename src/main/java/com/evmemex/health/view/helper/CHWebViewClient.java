/*
 * Keeps link taps out of the WebView. An http or https link goes to OpenExtLink, and a mailto link
 * opens a mail app through ACTION_SENDTO. The method returns true for every URL, so the WebView
 * never loads any of them itself and any other scheme is simply ignored.
 */
package com.evmemex.health.view.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmemex.health.R;
import com.evmemex.health.utils.OpenExtLink;
import com.evmemex.health.view.fragment.AbstractFragment;

public class CHWebViewClient extends WebViewClient {

    private AbstractFragment abstractFragment;

    public CHWebViewClient(AbstractFragment fragm) {
        this.abstractFragment = fragm;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if(url.startsWith("http:") || url.startsWith("https:")) {

            OpenExtLink.openExtLink(abstractFragment, url);

        } else if (url.startsWith("mailto:")) {

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(url));

            try {
                abstractFragment.startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                // When no app handles ACTION_SENDTO, an error dialog is shown instead of letting
                // the exception escape.
                abstractFragment.getErrorHandler().showDialog(abstractFragment.getString(R.string.title_error_dialog), "Can’t send message, mail app not found on the device.");
            }

        }


        return true;

    }

}
