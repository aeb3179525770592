/*
 * Builds and applies state-aware backgrounds, text colors and recolored icons from colors passed
 * in at runtime instead of fixed color resources. Pressed states default to getMoreDark, which
 * lowers a color's HSV value by a fifth, and each background setter picks setBackground on Jelly
 * Bean and newer and setBackgroundDrawable on older releases.
 */
package com.evmemex.health.view;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.utils.Utils;

public class UIUtils {

    public static void modifyState(View view, int color) {
        StateListDrawable drawableViewList = new StateListDrawable();
        // mutate() gives this drawable its own state, so setColor does not recolor other views
        // that use the same shape resource; a second instance is loaded below so the two states
        // keep separate colors.
        GradientDrawable gradientDrawable = (GradientDrawable) view.getResources().getDrawable(R.drawable.shape_corner_radius_2dp).mutate();
        gradientDrawable.setColor(getMoreDark(color));
        // The pressed entry has to be added before the wildcard, because StateListDrawable uses
        // the first entry that matches and the wildcard matches every state.
        drawableViewList.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);

        gradientDrawable = (GradientDrawable) view.getResources().getDrawable(R.drawable.shape_corner_radius_2dp).mutate();
        gradientDrawable.setColor(color);
        drawableViewList.addState(StateSet.WILD_CARD, gradientDrawable);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawableViewList);
        else
            view.setBackgroundDrawable(drawableViewList);
    }

    public static void modifyBG(View view, int color){
        view.setBackgroundColor(color);
    }

    public static void modifyGradient(View view, int shapeRes, int color) {
        // shapeRes must resolve to a GradientDrawable, otherwise this cast throws a
        // ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) view.getResources().getDrawable(shapeRes).mutate();
        gradientDrawable.setColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(gradientDrawable);
        else
            view.setBackgroundDrawable(gradientDrawable);
    }

    public static void modifyColorTextState(TextView view, int color) {
        modifyColorTextState(view, color, getMoreDark(color));
    }

    public static void modifyColorTextState(TextView view, int colorEnabled, int colorPressed) {
        // Entries are checked in order: a view that is not pressed gets colorEnabled and a pressed
        // one gets colorPressed.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_pressed},
                new int[] { android.R.attr.state_pressed}
        };

        int[] colors = new int[] {
                colorEnabled,
                colorPressed
        };

        ColorStateList myList = new ColorStateList(states, colors);
        view.setTextColor(myList);
    }

    public static int getMoreDark(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Example: pure red with value 1.0 ends up with value 0.8 and the same hue and saturation;
        // HSVToColor returns a fully opaque color, so any alpha in the input is lost.
        hsv[2] *= 0.8f; // value component
        return Color.HSVToColor(hsv);
    }


    /**
     * checkedIconID is shown when checked and uncheckedIconID when unchecked, both tinted with color.
     */
    public static void redrawIcon(CheckBox view, int color, int checkedIconID, int uncheckedIconID, Resources resources) {
        // The checked and unchecked icons are decoded and recolored separately, so each state gets
        // its own drawable.
        StateListDrawable drawableViewList = new StateListDrawable();
        Drawable image = refillImageView(color, checkedIconID, resources);
        image.mutate();
        drawableViewList.addState(new int[]{android.R.attr.state_checked}, image);

        image = refillImageView(color, uncheckedIconID, resources);
        image.mutate();
        drawableViewList.addState(new int[]{-android.R.attr.state_checked}, image);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawableViewList);
        else
            view.setBackgroundDrawable(drawableViewList);
    }

    public static Drawable refillImageView(int color, int iconID, Resources resources) {
        // Decodes the icon resource, passes the bitmap and color to Utils.refillBitmap, and wraps
        // the bitmap it returns in a drawable.
        Bitmap bitmapImage = BitmapFactory.decodeResource(resources, iconID);
        bitmapImage = Utils.refillBitmap(bitmapImage, color);
        return new BitmapDrawable(bitmapImage);
    }

    public static void refillIcon(int color, int iconID, Resources resources) {
        Bitmap bitmapImage = BitmapFactory.decodeResource(resources, iconID);
        Utils.refillBitmap(bitmapImage, color);
    }

}
