/*
 * Draws a list row that reveals a delete button when the user swipes left. It does this by
 * animating the width of the inner item layout between its full width and that width minus the
 * button. Touch events go to SlideToDelete, which records the start X and the velocity and then
 * calls animateShowDeleteBox or animateHideDeleteBox. Those methods drive a ValueAnimator whose
 * AnimationHandler writes each width into the layout params. The layout must contain linear_item
 * and btn_delete, which are looked up on attach.
 */
package com.evmemex.health.view.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmemex.health.R;

public class InboxItemView extends LinearLayout {
	private LinearLayout itemLayout;
	private TextView deleteBtn;
	/**
	 * Width of the item layout at the first touch. It stays 0 until then.
	 */
	private int fullWidth;
	private int innerItemWidth;
	/**
	 * Width at which the delete button is fully shown, set once on the first touch. For example, a
	 * 480 px item with a 120 px button and margins gives 360.
	 */
	private int minWidth;
	private int delBtnWidthWithMargin;
	/**
	 * X of the last down event, used to measure drag distance and to detect a click.
	 */
	private float startPoint;	
	private SlideToDelete slideToDelete = new SlideToDelete();
	private ValueAnimator valueAnimator;
	
	public InboxItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InboxItemView(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		itemLayout = (LinearLayout) findViewById(R.id.linear_item);		
		deleteBtn = (Button) findViewById(R.id.btn_delete);
		MarginLayoutParams lp = (MarginLayoutParams) deleteBtn.getLayoutParams();
		// Uses the declared layout width, so the button needs a fixed width in the layout for this
		// sum to be a pixel size.
		delBtnWidthWithMargin = lp.leftMargin + lp.width + lp.rightMargin;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return slideToDelete.onTouch(ev);
	}
	
	public void showDelete(boolean isShow) {
		// Sets the width with no animation. Before the first touch, minWidth is still 0.
		if(itemLayout != null) {			   
		    ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
		    if(isShow)
		    	layoutParams.width = minWidth;
		    else
		    	layoutParams.width = LayoutParams.MATCH_PARENT;
		    itemLayout.setLayoutParams(layoutParams);
		} 
	}

	/**
	 * Animate show delete box
	 * @param ev touch event
	 * @param width target width of the item layout
	 */
	private void animateShowDeleteBox(final MotionEvent ev, int width) {
		innerItemWidth = itemLayout.getWidth();
		// A row already at minWidth is left alone. The target is clamped into minWidth..fullWidth,
		// so with 480 and 360 a 200 px drag, whose target is 280, stops at 360.
		if(innerItemWidth > minWidth) {
			if(width < minWidth) width = minWidth;
			if(width > fullWidth) width = fullWidth;
			// A running animator is retargeted with setIntValues instead of being replaced, so
			// each move event continues from the current width.
			if(valueAnimator == null || !valueAnimator.isRunning()) {
				valueAnimator = ValueAnimator.ofInt(innerItemWidth, width).setDuration(400);
				 valueAnimator.addUpdateListener(new AnimationHandler());		
			}
			valueAnimator.setIntValues(innerItemWidth, width);
			if(!valueAnimator.isRunning())
				valueAnimator.start();
		}
	}
	
	/**
	 * Animate hide delete box
	 */
	private void animateHideDeleteBox() {
		innerItemWidth = itemLayout.getWidth();
		// Cancels any show animation in progress so that two animators never write the width at
		// once.
		if(valueAnimator != null)
			valueAnimator.cancel();		
		
		valueAnimator = ValueAnimator.ofInt(innerItemWidth, fullWidth).setDuration(200);
		valueAnimator.addUpdateListener(new AnimationHandler());
		if(!valueAnimator.isRunning())
			valueAnimator.start();
	}
	
	/**
	 * Animation handler
	 */
	private class AnimationHandler implements ValueAnimator.AnimatorUpdateListener {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			 ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
			 // Copies the animated value into the layout params on every frame.
			 layoutParams.width = (Integer) animation.getAnimatedValue();
			 itemLayout.setLayoutParams(layoutParams);
		}
    }
	
	/**
	 * Implement slide to delete
	 */
	private class SlideToDelete{		
		/**
		 * Threshold in pixels per second, since velocities are computed per 1000 ms.
		 */
		public static final int CANCELATION_SPEED = 15;
		private boolean active;
		private boolean isMove;
		private VelocityTracker velocityTracker;
		
		public SlideToDelete() {
			velocityTracker = null;
			active = false;
		}
		
		public boolean onTouch(MotionEvent event) {			
			switch (event.getAction()) {			
			
			    case MotionEvent.ACTION_DOWN:
					startPoint = event.getX();						
					
					// A gesture is active only if it starts inside the item layout's drawing rect.
					if (checkIsEventInView(event)) {
						active = true;
					    dispatchSetPressed(true);
					}else {
						active = false;					
					}
					
					if (velocityTracker == null) {
						velocityTracker = VelocityTracker.obtain();
					} else {
						velocityTracker.clear();
					}
					velocityTracker.addMovement(event);
					
					break;

				case MotionEvent.ACTION_UP:
					float deltaX = startPoint - event.getX();
				
					//Click detect
					if(Math.abs(deltaX) < 10.0f) {						
						if(checkIsEventInView(event)) {
						   callOnClick();
						}    
					} 									
					
				    dispatchSetPressed(false);
					break;
					
				case MotionEvent.ACTION_MOVE:					
					if (velocityTracker != null)
					    velocityTracker.addMovement(event);
					
					break;

				default:
					dispatchSetPressed(false);
					break;
			}							
			
			if(active) {									
				
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					actionOnDown(event);
				
				if (event.getAction() == MotionEvent.ACTION_MOVE)
					actionOnMove(event);
				
				// When an active gesture that moved ends with zero or leftward X velocity, the row
				// snaps open to minWidth.
				if (event.getAction() != MotionEvent.ACTION_MOVE
						&& event.getAction() != MotionEvent.ACTION_DOWN
						&& velocityTracker.getXVelocity() <= 0
						&& isMove) {
					animateShowDeleteBox(event, minWidth);
				}

				// actionOnMove can clear active during this block, so the tracker is released once
				// the slide is cancelled.
				if (!active && velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}									
			}		
			
			// Events are consumed only while a slide is active.
			return active;
		}	
		
		private boolean checkIsEventInView(MotionEvent ev) {
			Rect bounds = new Rect();
			itemLayout.getDrawingRect(bounds);						
			return bounds.contains((int)ev.getX(), (int)ev.getY());
		}
		
		private void actionOnMove(MotionEvent ev) {
			isMove = true;
			velocityTracker.computeCurrentVelocity(1000);
			// A mostly vertical swipe, where the Y speed exceeds the X speed plus 15, closes the
			// row and stops the gesture so the list can scroll.
			if (Math.abs(velocityTracker.getXVelocity()) + CANCELATION_SPEED < Math.abs(velocityTracker.getYVelocity())) {
				animateHideDeleteBox();
				active = false;
			} else if (itemLayout.getLayoutParams().width == fullWidth && velocityTracker.getXVelocity() > CANCELATION_SPEED) {
				animateHideDeleteBox();
				active = false;
			} else {
				if(velocityTracker.getXVelocity() <= 0) {
				  // The target width shrinks by the drag distance. With a start at 300, X at 250
				  // and full width 480, the target is 430.
				  animateShowDeleteBox(ev, fullWidth - (int)(startPoint - ev.getX()));
				} else {
					animateHideDeleteBox();
					// A rightward move closes the row and keeps the parent from taking over the
					// touch stream.
					requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		
		private void actionOnDown(MotionEvent ev) {
			innerItemWidth = itemLayout.getWidth();
			isMove = false;
			// Both widths are captured only on the first down, so later downs on an open row don't
			// measure the shrunken width.
			if (minWidth == 0)
				minWidth = innerItemWidth - delBtnWidthWithMargin;
			if (fullWidth == 0)
				fullWidth = innerItemWidth;
		}
	}
}
