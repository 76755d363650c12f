/*
 * Connects SettingsActivity's layout to its toolbar and launch-capture switch fields. bind finds
 * each view by id and casts it into the field; unbind clears the fields.
 */
package com.solvetor.ui.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.solvetor.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.switch_launch_capture, "field 'launchCaptureSwitch'");
    target.launchCaptureSwitch = finder.castView(view, R.id.switch_launch_capture, "field 'launchCaptureSwitch'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.launchCaptureSwitch = null;
  }
}
