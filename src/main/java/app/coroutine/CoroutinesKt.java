/*
 * Starts a suspending block with a receiver right away, reporting its outcome to the given
 * completion.
 */
package app.coroutine;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class CoroutinesKt {
    public static final void startCoroutine(Function2 block, Object obj, Continuation completion) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");
        // The raw coroutine is wrapped by the context's interceptor, if any, so the first resume
        // runs where that interceptor dispatches it.
        Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, obj, completion));
        Result.Companion companion = Result.Companion;
        // A successful Result is the value itself.
        intercepted.resumeWith(Unit.INSTANCE);
    }
}
