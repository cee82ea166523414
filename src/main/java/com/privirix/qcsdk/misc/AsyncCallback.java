package com.privirix.qcsdk.misc;

/**
 * Receives the result of an asynchronous SDK step; null stands for failure where the caller says so.
 */
public interface AsyncCallback<T> {
    void execute(T result);
}
