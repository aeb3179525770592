/*
 * Opens a URL in an external app through an ACTION_VIEW intent started from a fragment, and shows
 * an error dialog through that fragment's error handler when no app can handle it. The fragment
 * and URL sit in static fields that each openExtLink call overwrites just before openExt reads
 * them.
 */
package com.evmemex.health.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.evmemex.health.R;
import com.evmemex.health.view.fragment.AbstractFragment;

public class OpenExtLink {

    private static AbstractFragment abstractFragment;
    private static String url;

    public static OpenExtLink openExtLink(AbstractFragment abstractFragment, String url) {
        OpenExtLink.abstractFragment = abstractFragment;
        OpenExtLink.url = url;
        OpenExtLink openExtLink = new OpenExtLink();
        openExtLink.openExt();
        return openExtLink;
    }

    private void openExt() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            abstractFragment.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            abstractFragment.getErrorHandler().showDialog(abstractFragment.getString(R.string.title_error_dialog), "Can’t send message, mail app not found on the device.");
        }

    }

}
