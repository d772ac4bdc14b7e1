/*
 * Wraps a C_2 in a new HandlerDispatcher on every call. Dispatchers built over the same C_2 still
 * compare equal.
 */
package app.coroutines.android;

import kotlinx.coroutines.CoroutineDispatcher;

import k0.C_2;

public abstract class DispatcherFactory {
    public static final CoroutineDispatcher asDispatcher(C_2 $this$asDispatcher) {
        return new HandlerDispatcher($this$asDispatcher);
    }
}
