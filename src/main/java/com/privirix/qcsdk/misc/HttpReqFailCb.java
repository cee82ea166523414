/*
 * Callback for a failed HTTP request, given a reason, status code and exception.
 */
package com.privirix.qcsdk.misc;

public interface HttpReqFailCb {
    void onFail(String reason, int statusCode, Exception ex);
}
