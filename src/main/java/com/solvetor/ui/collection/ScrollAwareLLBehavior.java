/*
 * Hides and reshows the floating buttons inside a LinearLayout as content scrolls vertically under
 * a CoordinatorLayout. Accepting every vertical nested scroll makes onNestedScroll fire. Scrolling
 * down hides each FloatingActionButton child of a visible layout. Scrolling up reshows hidden ones
 * only while the layout is selected, the flag CollectionActivity sets on its edit row in select
 * mode.
 */
package com.solvetor.ui.collection;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import timber.log.Timber;

public class ScrollAwareLLBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    /**
     * The Context and AttributeSet constructor lets a layout attribute name this behavior. It
     * keeps no state.
     */
    public ScrollAwareLLBehavior(Context context, AttributeSet attrs) {

    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        Timber.d("LL " + child.isSelected() + " " + dyConsumed + " " + child.getVisibility() );
        // A positive dyConsumed means the list scrolled down. Example: a 30-pixel scroll down
        // hides the buttons, and -30 brings them back.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < child.getChildCount(); i++) {
                if (child.getChildAt(i) instanceof FloatingActionButton) {
                    ((FloatingActionButton) child.getChildAt(i)).hide();
                }
            }
        } else if (dyConsumed < 0 && child.isSelected()) {
            for (int i = 0; i < child.getChildCount(); i++) {
                if (child.getChildAt(i) instanceof FloatingActionButton && child.getChildAt(i).getVisibility() != View.VISIBLE) {
                    ((FloatingActionButton) child.getChildAt(i)).show();
                }
            }
        }
    }
}
