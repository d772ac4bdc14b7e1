package app.function;

/**
 * Zero-argument callback; the result is an untyped Object, so callers cast it.
 */
@SuppressWarnings("ALL")
public interface Function0 extends K0.c_2 {
    Object invoke();
}
