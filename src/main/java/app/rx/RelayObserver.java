/*
 * Base RxJava observer: subclasses supply onSubscribe and onNext, while completion and errors are
 * only passed to Logger at error level, never rethrown.
 */
package app.rx;

import app.util.Logger;

import io.reactivex.rxjava3.core.Observer;

@SuppressWarnings("ALL")
public abstract class RelayObserver<T> implements Observer<T> {

    @Override
    public void onComplete() {
        Logger.errorTagged("RelayObserver", "onComplete");
    }

    @Override
    public void onError(Throwable err) {
        Logger.errorWithThrowable("RelayObserver", err);
    }

}
