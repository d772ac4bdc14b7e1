/*
 * Callback taking no arguments and returning an Object, typed as a Kotlin function.
 */
package app.function;

@SuppressWarnings("ALL")
public interface Function0 extends kotlin.Function {
    Object invoke();
}
