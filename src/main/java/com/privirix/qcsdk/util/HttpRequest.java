package com.privirix.qcsdk.util;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One request to the backend, off the UI thread: it goes to the first URL and falls back to the
 * next one when a host fails or answers other than HTTP 200.
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "qcsdk-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Sends the body (JSON, or null) with the headers (or null); the callback answers on the UI
     * thread when callbackOnUiThread is set, else on the network thread.
     */
    public void request(final String[] urls, final Map<String, String> headers, final String body,
                        final HttpUtil.Method method, final HttpUtil.Callback callback, final boolean callbackOnUiThread) {
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                send(urls, headers, body, method, callback, callbackOnUiThread);
            }
        });
    }

    private static void send(String[] urls, Map<String, String> headers, String body,
                             HttpUtil.Method method, final HttpUtil.Callback callback, boolean callbackOnUiThread) {
        int status = -1;
        String answer = null;
        Exception error = null;
        for (String url : urls) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod(method.name());
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    } finally {
                        out.close();
                    }
                }
                status = conn.getResponseCode();
                answer = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                error = null;
                conn.disconnect();
            } catch (IOException e) {
                status = -1;
                answer = null;
                error = e;
            }
            if (status == HttpURLConnection.HTTP_OK) {
                break;
            }
            QCLog.w(TAG, method + " " + url + " failed: " + status + " " + (error != null ? error : answer));
        }
        final int lastStatus = status;
        final String lastAnswer = answer;
        final Exception lastError = error;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (lastStatus == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(lastAnswer);
                } else {
                    callback.onError(lastStatus, lastAnswer, lastError);
                }
            }
        };
        if (callbackOnUiThread) {
            CtxUtil.runOnUIThread(deliver);
        } else {
            deliver.run();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
