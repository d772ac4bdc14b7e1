/*
 * Declares no methods of its own and only extends kotlin.Function.
 */
package app.function;

@SuppressWarnings("ALL")
public interface n_2 extends kotlin.Function {
}
