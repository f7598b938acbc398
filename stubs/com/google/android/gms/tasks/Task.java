// Stand-in for Google Play services' Task (GMS; not served): the completed result of a service call.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The outcome of a call to a Play services stand-in. The stand-ins answer at once, so a Task is
 * complete when it is handed out; its listeners still run on the main thread, after the caller
 * has added them.
 */
public final class Task<TResult> {

    private final TResult mResult;
    private final Exception mException;

    private Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public TResult getResult() {
        if (mException != null) {
            // Real Tasks throw RuntimeExecutionException here.
            throw new IllegalStateException(mException);
        }
        return mResult;
    }

    /** Throws the failure itself when it is of the given type. */
    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (type.isInstance(mException)) {
            throw type.cast(mException);
        }
        return getResult();
    }

    /** Runs the listener on the main thread, unless the activity is gone by then. */
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Real Tasks remove this listener at the activity's onStop. Here only destruction
                // skips it.
                if (!activity.isDestroyed()) {
                    listener.onComplete(Task.this);
                }
            }
        });
        return this;
    }
}
