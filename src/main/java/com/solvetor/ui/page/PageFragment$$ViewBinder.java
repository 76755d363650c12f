/*
 * Binds PageFragment's preview and progress fields to their views by id, and clears them in
 * unbind.
 */
package com.solvetor.ui.page;

import android.view.View;

import butterknife.ButterKnife;

import com.solvetor.R;

public class PageFragment$$ViewBinder<T extends PageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, if the inflated layout lacks this id.
    view = finder.findRequiredView(source, R.id.preview, "field 'preview'");
    target.preview = finder.castView(view, R.id.preview, "field 'preview'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    target.preview = null;
    target.progressBar = null;
  }
}
