/*
 * Links a ParentJob handle to the job that getList returns. Completion hands that job to the
 * handle's notifyChild, and a child's cancellation goes to its cancelImpl.
 */
package app.jobs;

public final class ChildJobNode extends JobNode implements ChildJob {

    public final ParentJob handle;

    public ChildJobNode(ParentJob handle) {
        this.handle = handle;
    }

    @Override
    public void invoke(Throwable cause) {
        // The cause is ignored; only the owning job is reported.
        this.handle.notifyChild(getList());
    }

    @Override
    public boolean childCancelled(Throwable cause) {
        return getList().cancelImpl(cause);
    }

    @Override
    public Job getParent() {
        return getList();
    }
}
