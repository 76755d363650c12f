/*
 * Binds the intro activity's view pager, page indicator, skip button and next button into its
 * fields. Clicks on the two buttons are routed to onSkip and onNext through debouncing listeners.
 * unbind clears the same four fields.
 */
package com.solvetor.ui.intro;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvetor.R;

// Generated code from Butter Knife. Do not modify!
public class IntroActivity$$ViewBinder<T extends IntroActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // each of these four ids must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.flexibleIndicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.flexibleIndicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.btn_skip, "field 'skipBtn' and method 'onSkip'");
    target.skipBtn = finder.castView(view, R.id.btn_skip, "field 'skipBtn'");
    // The listener goes on the same view that was just cast into skipBtn, so the field and the
    // click target are one button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSkip();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'nextBtn' and method 'onNext'");
    target.nextBtn = finder.castView(view, R.id.btn_next, "field 'nextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNext();
      }
    });
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicator = null;
    target.skipBtn = null;
    target.nextBtn = null;
  }
}
