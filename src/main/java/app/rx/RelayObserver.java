package app.rx;

import app.util.Logger;

import k0.B_2;

@SuppressWarnings("ALL")
public abstract class RelayObserver implements B_2 {

    @Override
    public void onComplete() {
        Logger.errorTagged("RelayObserver", "onComplete");
    }

    /**
     * This uses the two-argument overload, so "RelayObserver" is logged as the message and the tag
     * stays empty.
     */
    @Override
    public void onError(Throwable err) {
        Logger.errorWithThrowable("RelayObserver", err);
    }

}
