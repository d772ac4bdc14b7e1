/*
 * Callback taking four Object arguments and returning one Object result.
 */
package app.function;

@SuppressWarnings("ALL")
public interface Function4 extends kotlin.Function {
    Object invoke(Object a, Object b, Object c, Object d);
}
