package app.coroutine;

import checks.NullChecks;

import core.util.Result;
import core.util.Unit;

import functions.Function2;

import intrinsics.CoroutineIntrinsics;

public abstract class CoroutinesKt {
    /**
     * Creates the coroutine, wraps it with the context's interceptor, then resumes it once with a
     * successful Unit result to run the body.
     */
    public static final void startCoroutine(Function2 block, Object obj, Continuation completion) {
        NullChecks.checkNotNullParameter(block, "<this>");
        NullChecks.checkNotNullParameter(completion, "completion");
        // Intercepting before the first resume means the body's first step already goes through
        // the context's dispatcher.
        Continuation intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(block, obj, completion));
        Result.Companion companion = Result.Companion;
        intercepted.resumeWith(Result.constructorImpl(Unit.INSTANCE));
    }
}
