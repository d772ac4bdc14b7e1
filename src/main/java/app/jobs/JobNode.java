/*
 * Empty subclass of ListNode that gives job-related list nodes one common type.
 */
package app.jobs;

public abstract class JobNode extends ListNode {
}
