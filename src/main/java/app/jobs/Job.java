/*
 * Contract for a job that sits in a CoroutineContext as an element under the shared JobKey. It
 * covers cancelling, awaiting, completion callbacks and parent/child links. JobDefaults supplies
 * static bodies for cancel's default argument and for the Element methods, so Java implementers
 * can delegate to them.
 */
package app.jobs;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * A handle to a Coroutine in execution.
 */
public interface Job extends CoroutineContext.Element {

    /**
     * Context lookups by Job.Key find the job. JobKey's private constructor leaves INSTANCE as its
     * only instance.
     */
    JobKey Key = JobKey.INSTANCE;

    Object await(Continuation $completion);

    DisposableHandle invokeOnCompletion(Function1 handler);

    void cancel(CancellationException cause);

    ChildJob attachChild(ParentJob child);

    Job getParent();

    CancellationException getCancellationException();

    boolean isActive();

    boolean isCancelled();

    DisposableHandle invokeOnCompletionHandler(boolean invokeImmediately, boolean cancelImmediately, Function1 handler);

    boolean start();

    /** Key under which a Job is stored in a CoroutineContext. */
    final class JobKey implements CoroutineContext.Key {
        final static JobKey INSTANCE = new JobKey();

        private JobKey() {

        }
    }

    abstract class JobDefaults {

        /**
         * Bridge for cancel with a default argument. A non-null marker marks a super call, which
         * is rejected. Otherwise bit 0 of mask means cause was omitted, so for example mask 1
         * cancels with null.
         */
        public static void cancelDefault(Job job, CancellationException cause, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancel");
            } else {
                if ((mask & 1) != 0) {
                    cause = null;
                }

                job.cancel(cause);
            }
        }

        /**
         * This helper and the three below delegate to CoroutineContext.Element.DefaultImpls,
         * giving a Job the standard element behaviour for minusKey, get, plus and fold.
         */
        public static CoroutineContext minusKeyDefault(Job job, CoroutineContext.Key key) {
            return CoroutineContext.Element.DefaultImpls.minusKey(job, key);
        }

        public static CoroutineContext.Element getDefault(Job job, CoroutineContext.Key key) {
            return CoroutineContext.Element.DefaultImpls.get(job, key);
        }

        public static CoroutineContext plusDefault(Job job, CoroutineContext context) {
            return CoroutineContext.Element.DefaultImpls.plus(job, context);
        }

        public static Object foldDefault(Job job, Object initial, Function2 operation) {
            return CoroutineContext.Element.DefaultImpls.fold(job, initial, operation);
        }
    }
}
