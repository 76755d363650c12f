/*
 * Binds CaptureActivity's views. It looks up the captured photo view and stores it in
 * capturedView, then attaches click handlers that route the close and take-photo buttons to
 * onClose and onTakePhoto. unbind clears only the field and leaves the listeners on the views.
 */
package com.solvetor.ui.capture;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvetor.R;

public class CaptureActivity$$ViewBinder<T extends CaptureActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.captured_photo_view, "field 'capturedView'");
        target.capturedView = finder.castView(view, R.id.captured_photo_view, "field 'capturedView'");
        view = finder.findRequiredView(source, R.id.btn_close, "method 'onClose'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap
        // yields one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_take_photo, "method 'onTakePhoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTakePhoto();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.capturedView = null;
    }
}
