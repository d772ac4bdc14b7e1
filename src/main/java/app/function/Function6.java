package app.function;

/**
 * Six-argument callback that takes and returns untyped Objects, so callers cast the result.
 */
@SuppressWarnings("ALL")
public interface Function6 extends K0.c_2 {
    Object invoke(Object a, Object b, Object c, Object d, Object e, Object f);
}
