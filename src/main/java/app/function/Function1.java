package app.function;

/**
 * One-argument callback; the argument and result are untyped Objects, so both sides cast.
 */
@SuppressWarnings("ALL")
public interface Function1 extends K0.c_2 {
    Object invoke(Object a);
}
