/*
 * Shared singleton dispatcher backed by a scheduler sized from SchedulerDefaults. It cannot be
 * closed, names itself Dispatchers.Default, and hands limitedParallelism requests below the core
 * pool size to the base class.
 */
package scheduling;

import jobs.CoroutineDispatcher;

import internal.Preconditions;

public final class DefaultDispatcher extends SchedulerDispatcher {

    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();
    private DefaultDispatcher() {
        super(
                SchedulerDefaults.corePoolSize,
                SchedulerDefaults.maxPoolSize,
                SchedulerDefaults.idleKeepAliveNanos,
                SchedulerDefaults.schedulerName
        );
    }

    @Override
    public void close() {
        // The singleton is shared by every user of Dispatchers.Default, so closing it is refused.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }
    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        Preconditions.requireParallelism(parallelism);
        // Example: with a core pool of 8, a request for 8 or more returns this dispatcher and 4
        // returns a limited view.
        if (parallelism >= SchedulerDefaults.corePoolSize) return this;
        return super.limitedParallelism(parallelism);
    }
    @Override
    public String toString() {
        return "Dispatchers.Default";
    }

}
