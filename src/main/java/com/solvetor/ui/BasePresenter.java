/*
 * Collects Rx subscriptions in one CompositeSubscription, so a single unsubscribe call cancels all
 * of them.
 */
package com.solvetor.ui;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    protected void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    protected void unsubscribe() {
        subscriptions.unsubscribe();
    }
}
