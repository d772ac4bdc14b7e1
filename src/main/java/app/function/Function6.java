/*
 * Callback taking six Object arguments and returning one Object result.
 */
package app.function;

@SuppressWarnings("ALL")
public interface Function6 extends kotlin.Function {
    Object invoke(Object a, Object b, Object c, Object d, Object e, Object f);
}
