/*
 * Dispatcher that builds its BaseDispatcher base with false and adds nothing else.
 */
package scheduling;

import internal.BaseDispatcher;

public final class NonBlockingDispatcher extends BaseDispatcher {
    public NonBlockingDispatcher() {
        super(false);
    }
}
