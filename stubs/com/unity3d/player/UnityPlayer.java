// Stand-in for Unity's runtime class com.unity3d.player.UnityPlayer: Unity itself can't run here.
package com.unity3d.player;

import android.app.Activity;

import java.util.logging.Logger;

/**
 * Holds the game's running activity and logs each message sent to a game object, so a run shows
 * what the game received.
 */
public class UnityPlayer {

    private static final Logger LOGGER = Logger.getLogger("UnityPlayer");

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        LOGGER.info("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
