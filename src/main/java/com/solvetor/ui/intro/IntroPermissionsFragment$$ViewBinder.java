/*
 * Binds the permission page's two pairs of on and off buttons into the fragment's fields. Only the
 * access-camera off button and the continue on button get debounced click listeners, which call
 * onAccessCamera and onContinue. unbind nulls all four fields.
 */
package com.solvetor.ui.intro;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvetor.R;

// Generated code from Butter Knife. Do not modify!
public class IntroPermissionsFragment$$ViewBinder<T extends IntroPermissionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_access_camera_off, "field 'accessCameraBtnOff' and method 'onAccessCamera'");
    target.accessCameraBtnOff = finder.castView(view, R.id.btn_access_camera_off, "field 'accessCameraBtnOff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAccessCamera();
      }
    });
    // The on access button and the off continue button are bound without listeners, so clicks on
    // them reach no handler here.
    view = finder.findRequiredView(source, R.id.btn_access_camera_on, "field 'accessCameraBtnOn'");
    target.accessCameraBtnOn = finder.castView(view, R.id.btn_access_camera_on, "field 'accessCameraBtnOn'");
    view = finder.findRequiredView(source, R.id.btn_continue_on, "field 'continueBtnOn' and method 'onContinue'");
    target.continueBtnOn = finder.castView(view, R.id.btn_continue_on, "field 'continueBtnOn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContinue();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_continue_off, "field 'continueBtnOff'");
    target.continueBtnOff = finder.castView(view, R.id.btn_continue_off, "field 'continueBtnOff'");
  }

  /**
   * After this the fragment's button fields are null, so any code touching them must run only
   * while the views are bound.
   */
  @Override public void unbind(T target) {
    target.accessCameraBtnOff = null;
    target.accessCameraBtnOn = null;
    target.continueBtnOn = null;
    target.continueBtnOff = null;
  }
}
