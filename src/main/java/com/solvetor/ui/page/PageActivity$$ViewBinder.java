/*
 * Connects PageActivity's layout to its fields and button handlers. bind finds each view by id,
 * casts it into the matching field, and attaches click listeners that call onDelete, onModify,
 * onClose and onShare. unbind clears the view fields.
 */
package com.solvetor.ui.page;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvetor.R;

public class PageActivity$$ViewBinder<T extends PageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id; the description string names the member
    // in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.preview, "field 'preview'");
    target.preview = finder.castView(view, R.id.preview, "field 'preview'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.btn_delete, "method 'onDelete'");
    // The debouncing listener drops repeated taps that arrive before the next main-thread frame,
    // so a quick double tap does not, for example, open two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_modify, "method 'onModify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModify();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share, "method 'onShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the click listeners set in bind stay on the views.
    target.toolbar = null;
    target.preview = null;
    target.progressBar = null;
  }
}
