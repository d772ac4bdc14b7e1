/*
 * Subscription whose dispose and cancel both just set one volatile flag, which isDisposed reports.
 */
package app.rx.subscriptions;

public final class DisposableSubscription extends EmptyQueueSubscription {
    volatile boolean cancelled;

    @Override
    public void dispose() {
        this.cancelled = true;
    }

    @Override
    public boolean isDisposed() {
        return this.cancelled;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }
}
