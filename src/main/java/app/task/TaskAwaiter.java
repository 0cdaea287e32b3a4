/*
 * Suspends a Kotlin coroutine until a Play services Task finishes and hands back its result. A
 * task that is already complete resolves at once: its exception is rethrown, a cancelled task
 * raises CancellationException, and otherwise its result is returned. For a pending task, a
 * completion listener resumes a cancellable continuation. The method then returns the suspension
 * marker, unless the task finished before getResult ran.
 */
package app.task;

import app.async.DirectExecutor;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CancellableContinuationImpl;

import java.util.concurrent.CancellationException;

public abstract class TaskAwaiter {
    public static final Object await(Task task, Continuation continuation) {
        // Passes no CancellationTokenSource, so cancelling the coroutine does not cancel the task
        // itself.
        return awaitInternal(task, null, continuation);
    }

    private static final Object awaitInternal(Task task, CancellationTokenSource cancellation, Continuation continuation) {
        if (task.isComplete()) {
            // The exception is checked before isCanceled, so a failed task reports its failure
            // rather than a cancellation.
            Exception exception = task.getException();
            if (exception != null) {
                throw sneakyThrow(exception);
            } else if (!task.isCanceled()) {
                return task.getResult();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("Task ");
                sb.append(task);
                sb.append(" was cancelled normally.");
                throw new CancellationException(sb.toString());
            }
        } else {
            CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
            // Links the continuation to the caller's job so that cancelling the coroutine cancels
            // this wait.
            cancellable.initCancellability();
            // The continuation was wrapped with intercepted, so the coroutine resumes through its
            // own dispatcher even though the listener is called through DirectExecutor.
            task.addOnCompleteListener(new DirectExecutor(), new OnCompleteListener() {
                @Override
                public final void onComplete(Task task) {
                    Exception exception = task.getException();
                    if (exception == null) {
                        if (task.isCanceled()) {
                            // Cancelling the continuation makes the awaiting coroutine receive a
                            // CancellationException.
                            cancellable.cancel(null);
                            return;
                        }
                        // A successful Result is the value itself.
                        cancellable.resumeWith(task.getResult());
                        return;
                    }
                    // A failure resumes with a Result failure wrapper, which rethrows the
                    // exception in the caller.
                    cancellable.resumeWith(ResultKt.createFailure(exception));
                }
            });
            // When a token is supplied, cancelling the coroutine also cancels that token, and that
            // is how the Task side learns of the cancellation.
            if (cancellation != null) {
                final class CancellationTokenCallback extends Lambda implements Function1 {
                    final CancellationTokenSource token;

                    CancellationTokenCallback(CancellationTokenSource cancellation) {
                        super(1);
                        this.token = cancellation;
                    }

                    public final void onCancelled(Throwable th) {
                        this.token.cancel();
                    }

                    @Override
                    public Object invoke(Object obj) {
                        onCancelled((Throwable) obj);
                        return Unit.INSTANCE;
                    }
                }
                cancellable.invokeOnCancellation(new CancellationTokenCallback(cancellation));
            }
            Object result = cancellable.getResult();
            // COROUTINE_SUSPENDED means the listener has not resumed the continuation yet; only in
            // that case are the debug probes told of the suspension.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                DebugProbesKt.probeCoroutineSuspended(continuation);
            }
            return result;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
