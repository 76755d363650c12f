/*
 * Looks up the three views of a grid cell by id, failing with the field's name if one is missing,
 * and assigns them to the holder. Only the image is cast; the others stay plain Views. unbind
 * clears all three references.
 */
package com.solvetor.ui.collection;

import android.view.View;

import butterknife.ButterKnife;

import com.solvetor.R;

public class CollectionViewHolder$$ViewBinder<T extends CollectionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.click, "field 'clickView'");
    target.clickView = view;
    view = finder.findRequiredView(source, R.id.select, "field 'selectView'");
    target.selectView = view;
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.clickView = null;
    target.selectView = null;
  }
}
