/*
 * Binds a TakeAPictureFragment's view fields to views found by id under a given root view, and
 * sends clicks on nine of those views to the fragment's single onViewClicked(View) handler. Each
 * required lookup throws if the id is missing or the view has the wrong class, so a layout
 * mismatch shows up when binding runs rather than later. Every clickable view is also kept in a
 * field of this object so that unbind() can still detach its listener. unbind() clears all
 * fragment fields and then all listeners, and it may run only once.
 */
package com.norreza.mistakescol.android.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;

public class TakeAPictureFragment_ViewBinding implements Unbinder {
	/**
	 * Fragment being bound. unbind() sets this to null, which is how a second unbind() call is
	 * detected.
	 */
	private TakeAPictureFragment target;

	/**
	 * These click targets are held separately from the fragment's fields because unbind() nulls
	 * those fields first and still needs these views to remove the listeners.
	 */
	private View remaidLayoutView;
	private View gradesLayoutView;
	private View subjectLayoutView;
	private View allpageLayoutView;
	private View siglepageLayoutView;
	private View scanLayoutView;
	private View fastLayoutView;
	private View fastKnowLayoutView;
	private View nextTvView;

	/**
	 * Must run on the UI thread. The description string given with each lookup names the field,
	 * and the method where there is one, in the exception message when a view is absent or of the
	 * wrong class.
	 */
	@UiThread
	public TakeAPictureFragment_ViewBinding(final TakeAPictureFragment target, View source) {
		this.target = target;

		View view;
		target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
		target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarLayout.class);
		target.titlebarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'titlebarLayout'", RelativeLayout.class);
		// A view that is both a field and a click target is found untyped first and then cast.
		// This way the same View instance goes into the fragment field and into the local field
		// that unbind() uses.
		view = Utils.findRequiredView(source, R.id.remaid_layout, "field 'remaidLayout' and method 'onViewClicked'");
		target.remaidLayout = Utils.castView(view, R.id.remaid_layout, "field 'remaidLayout'", LinearLayout.class);
		remaidLayoutView = view;
		// The debouncing listener ignores a click that arrives while an earlier one is still
		// pending, so a rapid double tap reaches the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// All nine targets share this handler and pass only the clicked view, so the
				// fragment tells them apart by v.getId().
				target.onViewClicked(v);
			}
		});
		target.gradesTip = Utils.findRequiredViewAsType(source, R.id.grades_tip, "field 'gradesTip'", LinearLayout.class);
		target.gradesTv = Utils.findRequiredViewAsType(source, R.id.grades_tv, "field 'gradesTv'", TextView.class);
		target.arrowGradesIv = Utils.findRequiredViewAsType(source, R.id.arrow_grades_iv, "field 'arrowGradesIv'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.grades_layout, "field 'gradesLayout' and method 'onViewClicked'");
		target.gradesLayout = Utils.castView(view, R.id.grades_layout, "field 'gradesLayout'", RelativeLayout.class);
		gradesLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.subjectTip = Utils.findRequiredViewAsType(source, R.id.subject_tip, "field 'subjectTip'", LinearLayout.class);
		target.subjectTv = Utils.findRequiredViewAsType(source, R.id.subject_tv, "field 'subjectTv'", TextView.class);
		target.arrowSubjectIv = Utils.findRequiredViewAsType(source, R.id.arrow_subject_iv, "field 'arrowSubjectIv'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.subject_layout, "field 'subjectLayout' and method 'onViewClicked'");
		target.subjectLayout = Utils.castView(view, R.id.subject_layout, "field 'subjectLayout'", RelativeLayout.class);
		subjectLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// Page-mode rows pair a selection image with a clickable row. Only the row gets a
		// listener; the image is just a field.
		target.allpageSelectIv = Utils.findRequiredViewAsType(source, R.id.allpage_select_iv, "field 'allpageSelectIv'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.allpage_layout, "field 'allpageLayout' and method 'onViewClicked'");
		target.allpageLayout = Utils.castView(view, R.id.allpage_layout, "field 'allpageLayout'", LinearLayout.class);
		allpageLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.siglepageSelectIv = Utils.findRequiredViewAsType(source, R.id.siglepage_select_iv, "field 'siglepageSelectIv'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.siglepage_layout, "field 'siglepageLayout' and method 'onViewClicked'");
		target.siglepageLayout = Utils.castView(view, R.id.siglepage_layout, "field 'siglepageLayout'", LinearLayout.class);
		siglepageLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.scanSelectIv = Utils.findRequiredViewAsType(source, R.id.scan_select_iv, "field 'scanSelectIv'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.scan_layout, "field 'scanLayout' and method 'onViewClicked'");
		target.scanLayout = Utils.castView(view, R.id.scan_layout, "field 'scanLayout'", LinearLayout.class);
		scanLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.fastTip = Utils.findRequiredViewAsType(source, R.id.fast_tip, "field 'fastTip'", TextView.class);
		target.fastTv = Utils.findRequiredViewAsType(source, R.id.fast_tv, "field 'fastTv'", TextView.class);
		target.arrowFastIv = Utils.findRequiredViewAsType(source, R.id.arrow_fast_iv, "field 'arrowFastIv'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.fast_layout, "field 'fastLayout' and method 'onViewClicked'");
		target.fastLayout = Utils.castView(view, R.id.fast_layout, "field 'fastLayout'", RelativeLayout.class);
		fastLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// fastKnowLayout is bound only as a click target, with no tip or arrow views beside it.
		view = Utils.findRequiredView(source, R.id.fast_know_layout, "field 'fastKnowLayout' and method 'onViewClicked'");
		target.fastKnowLayout = Utils.castView(view, R.id.fast_know_layout, "field 'fastKnowLayout'", LinearLayout.class);
		fastKnowLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// nextTv is both a text field and a click target, so it follows the same find, cast and
		// store pattern.
		view = Utils.findRequiredView(source, R.id.next_tv, "field 'nextTv' and method 'onViewClicked'");
		target.nextTv = Utils.castView(view, R.id.next_tv, "field 'nextTv'", TextView.class);
		nextTvView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	/**
	 * unbind() throws IllegalStateException if it is called a second time. target is read into a
	 * local and cleared before any other work so that this check holds.
	 */
	@Override
	@CallSuper
	public void unbind() {
		TakeAPictureFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling these fields lets the view tree be released while the fragment object lives on.
		// After this point, reading any of them gives null.
		target.loadDataView = null;
		target.titlebar = null;
		target.titlebarLayout = null;
		target.remaidLayout = null;
		target.gradesTip = null;
		target.gradesTv = null;
		target.arrowGradesIv = null;
		target.gradesLayout = null;
		target.subjectTip = null;
		target.subjectTv = null;
		target.arrowSubjectIv = null;
		target.subjectLayout = null;
		target.allpageSelectIv = null;
		target.allpageLayout = null;
		target.siglepageSelectIv = null;
		target.siglepageLayout = null;
		target.scanSelectIv = null;
		target.scanLayout = null;
		target.fastTip = null;
		target.fastTv = null;
		target.arrowFastIv = null;
		target.fastLayout = null;
		target.fastKnowLayout = null;
		target.nextTv = null;

		// Each anonymous listener captures the fragment, so it is removed here. Without this step,
		// views that are still alive would keep the fragment reachable.
		remaidLayoutView.setOnClickListener(null);
		remaidLayoutView = null;
		gradesLayoutView.setOnClickListener(null);
		gradesLayoutView = null;
		subjectLayoutView.setOnClickListener(null);
		subjectLayoutView = null;
		allpageLayoutView.setOnClickListener(null);
		allpageLayoutView = null;
		siglepageLayoutView.setOnClickListener(null);
		siglepageLayoutView = null;
		scanLayoutView.setOnClickListener(null);
		scanLayoutView = null;
		fastLayoutView.setOnClickListener(null);
		fastLayoutView = null;
		fastKnowLayoutView.setOnClickListener(null);
		fastKnowLayoutView = null;
		nextTvView.setOnClickListener(null);
		nextTvView = null;
	}
}
