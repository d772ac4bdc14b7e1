/*
 * Queue-shaped subscription base that never holds items. poll always yields null, isEmpty is
 * always true, both offer overloads throw, clear does nothing, and requests are ignored.
 */
package app.rx.subscriptions;

import io.reactivex.rxjava3.operators.QueueDisposable;
import io.reactivex.rxjava3.operators.QueueSubscription;

import org.reactivestreams.Subscription;

public abstract class EmptyQueueSubscription implements QueueSubscription, Subscription, QueueDisposable {
    @Override
    public final int requestFusion(int mode) {
        // Grants only async fusion, and only when it is requested. Mode 3 returns 2, mode 2
        // returns 2, and mode 1 returns 0.
        return mode & 2;
    }

    @Override
    public void cancel() {
    }

    @Override
    public final void clear() {
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final boolean offer(Object e) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(Object v1, Object v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final Object poll() {
        return null;
    }

    @Override
    public final void request(long j) {
    }
}
