// Stand-in for the Huawei HMS tasks library (com.huawei.hmf.tasks): not the vendor's code; written from this app's calls.
package com.huawei.hmf.tasks;

/**
 * The outcome of an HMS call: a result, or the exception that stopped it.
 */
public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();
}
