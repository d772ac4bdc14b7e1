/*
 * Callback taking one Object argument and returning one Object result.
 */
package app.function;

@SuppressWarnings("ALL")
public interface Function1 extends kotlin.Function {
    Object invoke(Object a);
}
