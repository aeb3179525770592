/*
 * Builds its content in onCreate from the bitmap given at construction: one ImageView that fills
 * the dialog window and dismisses the dialog when clicked. Because the dialog is also cancelable,
 * Back cancels it.
 */
package com.evmemex.health.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows one picture over the whole window. A tap or Back closes it.
 */
public class FullScreenDialog extends Dialog {

    private Bitmap bitmap;

    /**
     * The theme is passed straight to Dialog, so window styling such as background and frame comes
     * from that theme resource.
     */
    public FullScreenDialog(Context context, Bitmap bitmap, int theme) {
        super(context, theme);
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(getContext());
        // FIT_CENTER scales the bitmap to fit inside the view, keeping its aspect ratio and
        // centring it.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
        setCancelable(true);
        // Matching the parent in both directions stretches the dialog window to full size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
