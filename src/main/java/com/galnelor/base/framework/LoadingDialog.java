/*
 * Shows a dialog themed by R.style.LoadingDialog whose icon spins continuously while it is on
 * screen. onCreate inflates the layout, finds the icon and builds an endless rotation; show starts
 * that rotation once the dialog is up, and dismiss cancels it.
 */
package com.galnelor.base.framework;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.galnelor.R;

public class LoadingDialog extends Dialog {
	private View iconView;
	RotateAnimation rotateAnimation;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_dialog, null);
		iconView = view.findViewById(R.id.icon_dialog);
		// Turns from 0 to 360 degrees about the icon's centre (0.5 of its own width and height),
		// one turn per 1000 ms, restarting forever at constant speed.
		rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		setContentView(view);
	}

	@Override
	public void show() {
		// Must come first: showing a dialog that has not been created runs onCreate, which sets
		// iconView and rotateAnimation before they are used below.
		super.show();
		// Posting defers the start to the icon's message queue, so it runs after show has
		// returned.
		iconView.post(new Runnable() {
			@Override
			public void run() {
				rotateAnimation.start();
				iconView.setAnimation(rotateAnimation);
			}
		});
	}

	@Override
	public void dismiss() {
		// rotateAnimation is created in onCreate, so it is null if the dialog was never created.
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
		}
		super.dismiss();
	}
}
