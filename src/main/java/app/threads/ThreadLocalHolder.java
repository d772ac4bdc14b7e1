/*
 * Declares an abstract subclass of ThreadLocalBase that adds no members.
 */
package app.threads;

public abstract class ThreadLocalHolder extends ThreadLocalBase
{
}
