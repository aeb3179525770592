/*
 * Sizes a WebView for dialogs by capping its measured height at half of the shared dialog width
 * dimension.
 */
package com.evmemex.health.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evmemex.health.R;

public class WebViewPushDialog extends WebView {
    public WebViewPushDialog(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    public WebViewPushDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebViewPushDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewPushDialog(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures normally first, then overrides only when the content is taller than the cap,
        // forcing the width to the full dialog width. Example: a 601 px dimension is cast to int
        // before dividing, giving a 300 px cap, so a 450 px page becomes 601 by 300 while a 250 px
        // page keeps its size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int MAX_HEIGHT_PX = (int) getContext().getResources().getDimension(R.dimen.width_for_all_dialogs) / 2 ;
        if (MAX_HEIGHT_PX > -1 && this.getMeasuredHeight() > MAX_HEIGHT_PX) {
            this.setMeasuredDimension((int) getContext().getResources().getDimension(R.dimen.width_for_all_dialogs), MAX_HEIGHT_PX);
        }
    }
}
