package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game received through UnitySendMessage, as the UnityPlayer stand-in logs it.
 */
public final class UnityMessages extends Handler {

    private static final Logger LOGGER = Logger.getLogger("UnityPlayer");

    /** Each message as "object.method(message)". */
    public final List<String> messages = new CopyOnWriteArrayList<>();

    /** Starts catching the messages, in place of a previous test's catcher. */
    public static UnityMessages listen() {
        for (Handler handler : LOGGER.getHandlers()) {
            if (handler instanceof UnityMessages) {
                LOGGER.removeHandler(handler);
            }
        }
        UnityMessages catcher = new UnityMessages();
        LOGGER.addHandler(catcher);
        return catcher;
    }

    /** Waits for the game's callback of this request: {"request", "result", "paramString"}. */
    public JSONObject callback(int request) {
        JSONObject[] found = new JSONObject[1];
        GameStart.waitFor(() -> (found[0] = find(request)) != null);
        return found[0];
    }

    private JSONObject find(int request) {
        for (String message : messages) {
            if (message.startsWith("QCSDKCSharpCallback.callback(")) {
                try {
                    JSONObject json = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
                    if (json.getInt("request") == request) {
                        return json;
                    }
                } catch (JSONException e) {
                    throw new AssertionError(message, e);
                }
            }
        }
        return null;
    }

    @Override
    public void publish(LogRecord record) {
        String message = record.getMessage();
        if (message.startsWith("UnitySendMessage ")) {
            messages.add(message.substring("UnitySendMessage ".length()));
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
