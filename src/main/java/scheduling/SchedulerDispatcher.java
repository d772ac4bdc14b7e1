/*
 * Executor-backed dispatcher that owns one Scheduler built in the constructor from its pool
 * settings. dispatch and dispatchYield both hand blocks to Scheduler.submit, differing only in the
 * boolean and numeric arguments they pass. enqueue forwards a TaskContext and fairness flag to
 * enqueueTask, and getExecutor returns the scheduler itself as the Executor.
 */
package scheduling;

import jobs.ExecutorDispatcher;

import rblib.coroutine.CoroutineContext;

import java.util.concurrent.Executor;

public abstract class SchedulerDispatcher extends ExecutorDispatcher {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleKeepAliveNanos;
    private final String schedulerName;
    private Scheduler scheduler;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleKeepAliveNanos, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleKeepAliveNanos = idleKeepAliveNanos;
        this.schedulerName = schedulerName;
        // createScheduler reads the four fields, so they must be assigned before this line.
        this.scheduler = createScheduler();
    }

    private Scheduler createScheduler() {
        return new Scheduler(corePoolSize, maxPoolSize, idleKeepAliveNanos, schedulerName);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        Scheduler.submit(scheduler, block, null, false, 6, null);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        Scheduler.submit(scheduler, block, null, true, 2, null);
    }

    @Override
    public Executor getExecutor() {
        return scheduler;
    }

    public final void enqueue(Runnable block, TaskContext context, boolean fair) {
        // IoDispatcher reaches the shared scheduler through this method with its own task context.
        scheduler.enqueueTask(block, context, fair);
    }
}
