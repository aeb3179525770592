/*
 * Shows a bottom-anchored sheet of photo actions for one image slot and reports the chosen action
 * to a callback. The constructor stores the slot's imageType, the callback, and whether the delete
 * and full-view buttons appear. onCreate builds the window and layout, initView wires every button
 * to this dialog, and onClick passes imageType to the matching callback method before dismissing.
 * Because imageType travels back with each call, one listener can serve several image slots.
 */
package com.evmemex.health.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.evmemex.health.R;

/**
 * Camera dialog for take photo from camera or select it from gallery with
 * customize view
 * 
 */
public class ProfileCameraDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Passed unchanged to every listener call so the receiver can tell which image the action is
	 * for.
	 */
	private int imageType;
	private boolean showButtons;
	private IOnCameraDialogListener listener;
	
	public ProfileCameraDialog(Context context, int imageType, 
			IOnCameraDialogListener listener, boolean showButtons, int theme) {
		super(context, theme);
		this.imageType = imageType;
		this.listener = listener;
		this.showButtons = showButtons;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_camera, null); 
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Copying the current attributes first keeps the theme's other window settings. Only
		// width, height and gravity are overridden, so the sheet spans the screen width and sits
		// at the bottom.
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
		wlp.copyFrom(getWindow().getAttributes());
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.gravity = Gravity.BOTTOM;

		getWindow().setAttributes(wlp);
		setContentView(view);
		initView(view);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		getWindow().setWindowAnimations(R.style.dialog_animation_fade);
	};

	private void initView(View view) {
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.camera).setOnClickListener(this);
		view.findViewById(R.id.favorites).setOnClickListener(this);
		Button delete = (Button) view.findViewById(R.id.delete);
		// When showButtons is false, both delete and full-view are removed from the layout with
		// GONE, leaving only camera, gallery and cancel.
		delete.setVisibility(showButtons ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(this);
		Button showFull = (Button)view.findViewById(R.id.show_full_btn);
		showFull.setVisibility(!showButtons ? View.GONE : View.VISIBLE);
		showFull.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancel only closes the dialog; the other buttons call the listener, when one is set,
		// with imageType.
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.camera:
			if (listener != null) {
				listener.camera(imageType);
			}
			dismiss();
			break;
			
		case R.id.favorites:
			if (listener != null) {
				listener.gallary(imageType);
			}
			dismiss();
			break;
		
		case R.id.show_full_btn:
			if (listener != null) {
				listener.showFullImg(imageType);
				dismiss();
			}
			break;
		case R.id.delete:
			if (listener != null) {
				listener.delete(imageType);
			}
			dismiss();
			break;


		default:
			break;
		}
	}

}
