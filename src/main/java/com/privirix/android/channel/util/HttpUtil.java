package com.privirix.android.channel.util;

/**
 * The request methods and the answer callback of the SDK's HTTP requests.
 */
public class HttpUtil {

    public enum Method {
        GET, POST, PUT
    }

    public interface Callback {
        /** The body of an HTTP 200 answer. */
        void onSuccess(String body);

        /** No host answered 200: the last HTTP status (-1 without one), its body, the exception. */
        void onError(int status, String body, Exception error);
    }
}
