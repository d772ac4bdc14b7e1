/*
 * Job extended with notifyChild, which ChildJobNode calls with its owning job.
 */
package app.jobs;

public interface ParentJob extends Job {

    void notifyChild(Incomplete child);
}
