package com.google.android.gms.tasks;

/** Stand-in for Play services' continuation that turns a Task's result into the next Task. */
public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
