/*
 * Singleton dispatcher with no pool of its own: it sends blocks to DefaultDispatcher's scheduler
 * with the probablyBlocking context, and dispatchYield differs only by passing fair as true.
 * limitedParallelism returns this dispatcher for requests at or above the maximum pool size.
 */
package scheduling;

import jobs.CoroutineDispatcher;

import internal.Preconditions;

import rblib.coroutine.CoroutineContext;

final class IoDispatcher extends CoroutineDispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();
    private IoDispatcher() {}
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.enqueue(block, SchedulerDefaults.probablyBlocking, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.enqueue(block, SchedulerDefaults.probablyBlocking, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        Preconditions.requireParallelism(parallelism);
        if (parallelism >= SchedulerDefaults.maxPoolSize) return this;
        return super.limitedParallelism(parallelism);
    }
}
