/*
 * Callback taking two Object arguments and returning one Object result.
 */
package app.function;

@SuppressWarnings("ALL")
public interface Function2 extends kotlin.Function {
    Object invoke(Object a, Object b);
}
