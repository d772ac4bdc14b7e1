/*
 * Singleton TimeSource reading System.nanoTime, a monotonic clock for measuring elapsed time, not
 * wall-clock time.
 */
package scheduling;

public final class NanoClock extends TimeSource {
    public static final NanoClock INSTANCE = new NanoClock();
    private NanoClock() {}
    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
