/*
 * Wires the review screen's views into its fields and click handlers. bind looks up each id,
 * failing if a required view is missing, and casts the view where the field has a narrower type
 * than View. It also hooks the four buttons to their handler methods. unbind clears every field
 * that bind set.
 */
package com.solvetor.ui.review;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvetor.R;

public class ReviewActivity$$ViewBinder<T extends ReviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.preview, "field 'preview'");
    target.preview = finder.castView(view, R.id.preview, "field 'preview'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.dim_progress, "field 'dimProgressBar'");
    // Fields typed as View need no cast.
    target.dimProgressBar = view;
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onShare'");
    target.btnShare = view;
    // The debouncing listener ignores a second tap that arrives before the first click has been
    // handled, so one quick double tap starts only one share, retake, save or edit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShare();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_retake, "field 'btnRetake' and method 'onRetake'");
    target.btnRetake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRetake();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSave'");
    target.btnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSave();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_edit, "field 'btnModify' and method 'onEdit'");
    target.btnModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEdit();
      }
    });
  }

  /**
   * Nulls the same eight fields that bind set; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.preview = null;
    target.progressBar = null;
    target.dimProgressBar = null;
    target.btnShare = null;
    target.btnRetake = null;
    target.btnSave = null;
    target.btnModify = null;
  }
}
