/*
 * Connects CameraActivity's view fields to views in its window and sends clicks on the back and
 * next images to onViewClicked(View). The one-argument constructor binds against the window's
 * decor view, so it must run after setContentView. A required lookup throws if its id is absent or
 * has the wrong class. unbind() nulls the five activity fields, removes both listeners, and throws
 * if it is called twice.
 */
package com.norreza.mistakescol.android.ui.takeapicture;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.camera.JCameraView;

public class CameraActivity_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind(). A null value here marks the bindings as already released.
	 */
	private CameraActivity target;

	private View backIvView;
	private View nextIvView;

	@UiThread
	public CameraActivity_ViewBinding(CameraActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public CameraActivity_ViewBinding(final CameraActivity target, View source) {
		this.target = target;

		View view;
		target.jCameraView = Utils.findRequiredViewAsType(source, R.id.jcameraview, "field 'jCameraView'", JCameraView.class);
		view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
		target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
		backIvView = view;
		// Both images share one debounced handler, which switches on the view id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.next_iv, "field 'nextIv' and method 'onViewClicked'");
		target.nextIv = Utils.castView(view, R.id.next_iv, "field 'nextIv'", ImageView.class);
		nextIvView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.caTitlebar = Utils.findRequiredViewAsType(source, R.id.ca_titlebar, "field 'caTitlebar'", RelativeLayout.class);
		target.caTitlebarLayout = Utils.findRequiredViewAsType(source, R.id.ca_titlebar_layout, "field 'caTitlebarLayout'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CameraActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.jCameraView = null;
		target.backIv = null;
		target.nextIv = null;
		target.caTitlebar = null;
		target.caTitlebarLayout = null;

		// Listeners capture the activity, so they are removed to stop the views from keeping it
		// reachable.
		backIvView.setOnClickListener(null);
		backIvView = null;
		nextIvView.setOnClickListener(null);
		nextIvView = null;
	}
}
