/*
 * Forwards SDK results to Unity with UnitySendMessage, always to the game object named in the
 * static UNITY_OBJ_NAME. That name starts as QCSDKCSharpCallback and is shared by all instances.
 * callback packs its arguments into JSON, while the other methods pass their string straight to a
 * fixed C# method name.
 */
package com.privirix.qcsdk.misc;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class QCSDKUnityCallback implements QCSDKCallback {
    public static void setUnityObjName(String name) {
        UNITY_OBJ_NAME = name;
    }

    @Override
    public void callback(int request, int result, String paramString) {
        try {
            JSONObject data = new JSONObject();
            // E.g. callback(1, 0, "ok") sends {"request":1,"result":0,"paramString":"ok"} to the
            // method named callback.
            data.put("request", request);
            data.put("result", result);
            data.put("paramString", paramString);
            UnityPlayer.UnitySendMessage(UNITY_OBJ_NAME, "callback", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loginCallback(String paramString) {
        UnityPlayer.UnitySendMessage(UNITY_OBJ_NAME, "onLoginSuccess", paramString);
    }

    public void logoutCallback(String paramString) {
        UnityPlayer.UnitySendMessage(UNITY_OBJ_NAME, "onLogoutSuccess", paramString);
    }

    public void realNameCallback(String paramString) {
        UnityPlayer.UnitySendMessage(UNITY_OBJ_NAME, "onRealNameSuccess", paramString);
    }

    public void bindAccountCallback(String paramString) {
        UnityPlayer.UnitySendMessage(UNITY_OBJ_NAME, "onBindAccountSuccess", paramString);
    }

    public void payCallback(String paramString) {
        UnityPlayer.UnitySendMessage(UNITY_OBJ_NAME, "payCallback", paramString);
    }

    public void onServiceMsgUnreadCountChange(int unreadCount) {
        // UnitySendMessage takes only strings, so the count is sent as its decimal text.
        UnityPlayer.UnitySendMessage(UNITY_OBJ_NAME, "onCSMsgCountChange", String.valueOf(unreadCount));
    }


    private static String UNITY_OBJ_NAME = "QCSDKCSharpCallback";
}
