/*
 * Reports the soft keyboard appearing or disappearing by comparing the height offered in each
 * measure pass with the height measured in the previous pass. A shrink counts as shown, growth of
 * more than 150 px counts as hidden, and smaller growth counts as shown. Nothing is reported until
 * a listener is set.
 */
package com.evmemex.health.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LoginPageView extends RelativeLayout {

	private OnSoftKeyboardListener onSoftKeyboardListener;
	private LinearLayout linearLogo;

	public interface OnSoftKeyboardListener {
		void onShown();
		void onHidden();
	}

	public LoginPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginPageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (onSoftKeyboardListener != null) {
			int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
			// This is still the previous pass's height, because super.onMeasure runs only at the
			// end.
			int oldHeight = getMeasuredHeight();		
			
			if (oldHeight > newHeight) {
				onSoftKeyboardListener.onShown();			
		    }
            
			else if (oldHeight > 0 && newHeight < oldHeight) {
                onSoftKeyboardListener.onShown();				 
            } 
			
			else if (newHeight > oldHeight && oldHeight != 0) {
				// For example, growing from 800 to 1100 px reports hidden, and growing from 800 to
				// 900 px reports shown.
				if ((newHeight - oldHeight) > 150) {
					onSoftKeyboardListener.onHidden();		
				} else {
					onSoftKeyboardListener.onShown();		
				}
				
			}
			
			else if (oldHeight == 0) {
				// The first measure reports hidden; an unchanged height reports nothing.
				onSoftKeyboardListener.onHidden();
			}

		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
		this.onSoftKeyboardListener = listener;
	}

}
