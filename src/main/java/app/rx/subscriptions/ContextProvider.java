package app.rx.subscriptions;

import k0.u_2;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface ContextProvider {
    u_2 getContext();
}
