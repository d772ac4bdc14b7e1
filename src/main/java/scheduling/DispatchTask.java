/*
 * Wraps a Runnable as a scheduler Task with its submission time and context. run calls
 * taskContext.afterTask in finally, even when the block throws; toString shows the block's class,
 * address, time and context.
 */
package scheduling;

import jobs.Debug;

public final class DispatchTask extends Task {
    public final Runnable block;

    public DispatchTask(final Runnable block, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            this.taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        Object obj = this.block;
        return "Task[" + Debug.getClassSimpleName(obj) + "@" + Debug.getHexAddress(obj) + ", " + this.submissionTime + ", " + this.taskContext + ']';
    }
}
