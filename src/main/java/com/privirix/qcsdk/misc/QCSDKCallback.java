package com.privirix.qcsdk.misc;

/**
 * The game's receiver of SDK results: a request type, a result code and a JSON or text payload.
 */
public interface QCSDKCallback {
    void callback(int type, int code, String msg);
}
