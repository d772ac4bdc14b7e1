package app.rx.subscriptions;

import G0.a_2;
import G0.b_2;

import v1.c_2;

/**
 * The queue side is always empty: poll gives null and offer must not be used.
 */
public abstract class EmptyQueueSubscription implements b_2, c_2, a_2 {
    @Override
    public final int b(int mode) {
        // Keeps only bit 2 of the requested mode; every other bit is dropped, e.g. 3 gives 2.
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
    public final Object poll() {
        return null;
    }

    @Override
    public final void request(long j) {
    }
}
