/*
 * Three coroutine states, indexed by an EnumLookupTable built from values() at class load.
 */
package app.state;

import app.enums.EnumLookup;
import app.enums.EnumLookupTable;

public enum CoroutineState {

    COROUTINE_SUSPENDED,

    UNDECIDED,

    RESUMED;

    private static final EnumLookupTable lookup = EnumLookup.of(values());
}
