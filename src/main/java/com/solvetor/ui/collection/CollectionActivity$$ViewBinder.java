/*
 * Connects CollectionActivity's annotated fields and click handlers to the views in its layout.
 * bind looks up each id with findRequiredView, whose failure message names the field or method,
 * and casts the view to the field's type. It attaches DebouncingOnClickListeners that drop rapid
 * repeat clicks and forward to onAdd, onCancel and onDelete. unbind nulls the fields but leaves
 * the listeners attached.
 */
package com.solvetor.ui.collection;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvetor.R;

public class CollectionActivity$$ViewBinder<T extends CollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    // fab_add is both a field and a click target, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.fab_add, "field 'fabAdd' and method 'onAdd'");
    target.fabAdd = finder.castView(view, R.id.fab_add, "field 'fabAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onAdd();
      }
    });
    view = finder.findRequiredView(source, R.id.fabs_edit, "field 'fabsEdit'");
    target.fabsEdit = finder.castView(view, R.id.fabs_edit, "field 'fabsEdit'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'emptyLayout'");
    // The field's type is plain View, so no cast is needed.
    target.emptyLayout = view;
    // fab_cancel and fab_delete have no field; only their listeners are set.
    view = finder.findRequiredView(source, R.id.fab_cancel, "method 'onCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_delete, "method 'onDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onDelete();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.fabAdd = null;
    target.fabsEdit = null;
    target.emptyLayout = null;
  }
}
