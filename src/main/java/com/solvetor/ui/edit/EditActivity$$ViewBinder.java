/*
 * Connects an EditActivity to its layout. bind looks up each view by id from the given source and
 * stores it in the matching package-visible field, then attaches click listeners that call the
 * activity's handlers. unbind later clears those fields. bind must run after the layout is in
 * place, because every lookup is required.
 */
package com.solvetor.ui.edit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvetor.R;

public class EditActivity$$ViewBinder<T extends EditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails if the id is absent, and the quoted description goes into the
   * failure message. castView then converts the found view to the field's declared type, such as
   * TouchImageView for preview.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.preview, "field 'preview'");
    target.preview = finder.castView(view, R.id.preview, "field 'preview'");
    view = finder.findRequiredView(source, R.id.draw, "field 'draw'");
    target.draw = finder.castView(view, R.id.draw, "field 'draw'");
    view = finder.findRequiredView(source, R.id.pencil_color, "field 'pencilColor'");
    target.pencilColor = finder.castView(view, R.id.pencil_color, "field 'pencilColor'");
    view = finder.findRequiredView(source, R.id.pencil, "field 'pencil'");
    target.pencil = finder.castView(view, R.id.pencil, "field 'pencil'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.dim_progress, "field 'dimProgressBar'");
    // dimProgressBar and the five buttons are plain View fields, so they are assigned without a
    // cast.
    target.dimProgressBar = view;
    view = finder.findRequiredView(source, R.id.btn_undo, "field 'btnUndo' and method 'onUndo'");
    target.btnUndo = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly on an earlier one, so a
    // fast double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUndo();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_draw, "field 'btnDraw' and method 'onDraw'");
    target.btnDraw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDraw();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_crop, "field 'btnCrop' and method 'onCrop'");
    target.btnCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCrop();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSave'");
    target.btnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSave();
      }
    });
    // The cancel button gets only a listener and no field, which is why unbind has nothing of it
    // to clear.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  /**
   * Clears the eleven view fields set in bind; the click listeners attached to the views are left
   * in place.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.preview = null;
    target.draw = null;
    target.pencilColor = null;
    target.pencil = null;
    target.progressBar = null;
    target.dimProgressBar = null;
    target.btnUndo = null;
    target.btnDraw = null;
    target.btnCrop = null;
    target.btnSave = null;
  }
}
