/*
 * Exposes one ObservableSource through getContext and nothing else.
 */
package app.rx.subscriptions;

import io.reactivex.rxjava3.core.ObservableSource;

public interface ContextProvider {
    ObservableSource getContext();
}
