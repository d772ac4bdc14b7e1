package app.jobs;

/**
 * A marker interface that [Job] implementations extend.
 */
public interface ScopedJob extends Job {
}
