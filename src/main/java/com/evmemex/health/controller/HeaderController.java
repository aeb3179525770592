/*
 * Drives a screen's top bar. init finds the left and right buttons, the title and a message-count
 * badge inside the inherited view. It colors the bar and the title and makes the left button go
 * back through the inherited transitManager by default. Callers then set listeners, visibility and
 * icons for each screen. The title string is kept in a field so getTitle can return it;
 * AnalyticManager uses it as an event label.
 */
package com.evmemex.health.controller;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.view.UIUtils;

public class HeaderController extends AbstractElementController {
    /**
     * IDs of the child views that init looks up.
     */
    private static int LEFT_BTN_ID = R.id.left_btn;
    private static int RIGHT_BTN_ID = R.id.rigth_btn;
    private static int TITLE_ID = R.id.title;
    private static int COUNT_MESS_ID = R.id.count_mess;
    private TextView countMess;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView titleView;
    private String title;
    /**
     * Must run after view is set and before any setter, since the setters use the views found
     * here; setTitle uses titleView directly.
     */
    @Override
    public void init() {
        UIUtils.modifyBG(view ,view.getResources().getColor( R.color.app_top_bar_color));
        rightButton = (ImageButton) view.findViewById(RIGHT_BTN_ID);
        leftButton = (ImageButton) view.findViewById(LEFT_BTN_ID);
        titleView = (TextView) view.findViewById(TITLE_ID);
        countMess = (TextView) view.findViewById(COUNT_MESS_ID);

        // UIManager changes are applied to the title before the top-bar text color is set on it.
        UIManager.getInstance().applyUIChanges(titleView);
        // Default back action; setLeftButton replaces this listener.
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitManager.back();
            }
        });
        UIUtils.modifyColorTextState(titleView, titleView.getResources().getColor( R.color.app_top_bar_text_color));
    }

    public void setRightButton(View.OnClickListener onClickListener,boolean visibility){
        setRightButton(onClickListener , visibility, 0);
    }
    /**
     * iconResId sets the background, and 0 keeps the current one. Hidden means INVISIBLE, so the
     * button still takes its layout space. Nothing happens if init did not find the button.
     */
    public void setRightButton(View.OnClickListener onClickListener, boolean visibility, int iconResId){
        if(getRightButton() !=null){
            getRightButton().setOnClickListener(onClickListener);
            getRightButton().setVisibility(visibility?View.VISIBLE:View.INVISIBLE);
            if(iconResId != 0)
                getRightButton().setBackgroundResource(iconResId);
        }
    }
    public ImageButton getRightButton(){
        return rightButton;
    }

    public void setLeftButton(View.OnClickListener onClickListener,boolean visibility){
        setLeftButton(onClickListener , visibility, 0);
    }

    /**
     * Unlike the right button, this sets the image resource rather than the background. iconResId 0
     * keeps the current image.
     */
    public void setLeftButton(View.OnClickListener onClickListener,boolean visibility, int iconResId){
        if(getLeftButton() !=null){
            getLeftButton().setOnClickListener(onClickListener);
            getLeftButton().setVisibility(visibility?View.VISIBLE:View.INVISIBLE);
            if(iconResId!= 0)
                getLeftButton().setImageResource(iconResId);
        }
    }

    public ImageButton getLeftButton(){
        return leftButton;
    }

    public String getTitle(){
        return this.title;
    }

    /**
     * A null title is ignored, which keeps both the shown text and the value getTitle returns.
     */
    public void setTitle(String title) {
        if(title != null){
            this.title = title;
            titleView.setText(title);
        }

    }

    public TextView getCountMess(){
        return countMess;
    }

    /**
     * A count of zero or less hides the badge even when visibility is true. For example, 5 shows "5"
     * and 0 hides it. The two-argument overload passes 0, so it always hides the badge.
     */
    public void setCountMess(View.OnClickListener onClickListener, boolean visibility , int iconResId, int count){
        if(getCountMess() !=null){
            getCountMess().setOnClickListener(onClickListener);
            // The background is set on every call; the two-argument overload passes resource 0,
            // which clears the background.
            getCountMess().setBackgroundResource(iconResId);
            getCountMess().setVisibility(visibility?View.VISIBLE:View.INVISIBLE);
            if(count>0){
                getCountMess().setText(""+count);
            }else {
                getCountMess().setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setCountMess(View.OnClickListener onClickListener,boolean visibility){
        setCountMess(onClickListener , visibility, 0, 0);
    }
}
