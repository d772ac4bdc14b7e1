/*
 * Cancellable job whose isScoped answer is fixed once, in the constructor, right after initParent
 * has attached the parent. computeScoped follows links upward: nextChild yields a ChildJobNode,
 * and that node's getList yields the next job to ask. The walk ends on the first job reporting
 * true, on a link that is not a ChildJobNode, or on a null job.
 */
package app.jobs;

public class ScopedJobImpl extends JobSupport implements ScopedJob {

    private final boolean scoped;

    public ScopedJobImpl(Job parent) {
        super(true);
        initParent(parent);
        // Stored in a final field; isScoped returns this value, so ancestors that change later are
        // not seen.
        this.scoped = computeScoped();
    }

    /**
     * Walks up through the chain of parent jobs and reports whether any of them is scoped.
     */
    private final boolean computeScoped() {
        ChildJobNode node = null;
        JobSupport parentJob = null;
        ChildJob next = this.nextChild();
        if (next instanceof ChildJobNode) {
            node = (ChildJobNode) next;
        } else {
            node = null;
        }

        // With no ChildJobNode link, or no owning job behind it, there is no ancestor to check and
        // the answer is false.
        if (node != null && (parentJob = node.getList()) != null) {
            JobSupport current = parentJob;
            ChildJobNode next1 = null;
            do {
                // The walk begins at the owning job, so this job's own flag, still false at this
                // point, is never consulted.
                if (current.isScoped()) {
                    return true;
                }
                ChildJob currentChild = current.nextChild();
                if (currentChild instanceof ChildJobNode) {
                    next1 = (ChildJobNode) currentChild;
                } else {
                    next1 = null;
                }
                // A link that is not a ChildJobNode ends the chain with false; a null job from
                // getList ends the loop the same way.
                if (next1 == null) {
                    return false;
                }

                current = next1.getList();
            } while (current != null);
        }
        return false;
    }

    /**
     * 常量初始化后，直接返回
     */
    @Override
    public boolean isScoped() {
        return this.scoped;
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
