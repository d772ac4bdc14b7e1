/*
 * A view that owns Rx subscriptions and delivers their items on the main thread. It ends them all
 * when it leaves the window or when disposeAll is called.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

/** An invisible view that holds subscriptions bound to the row it sits in. */
public class RxAwareView extends View {
    /**
     * clear() disposes the current subscriptions but leaves the container usable, so new ones can
     * be added after a detach.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public RxAwareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void subscribe(Observable<T> observable, Consumer<T> consumer) {
        // No error consumer is given; only items are handled.
        disposables.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer));
    }

    public void disposeAll() {
        disposables.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Subscriptions last only while the view is attached, and re-attaching does not bring them
        // back, so callers must subscribe again.
        disposeAll();
        super.onDetachedFromWindow();
    }
}
