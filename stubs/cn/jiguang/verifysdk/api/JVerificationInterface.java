// Stand-in for JVerification (Jiguang's one-tap carrier login SDK) and the carrier behind it.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The carrier knows the device's own line number (TelephonyManager's line 1 number): preLogin
 * answers it masked, loginAuth issues a one-time token for it, and numberOf turns that token back
 * into the number, as the carrier does for the game's backend. Answers come on the main thread.
 */
public class JVerificationInterface {

    private static final String TAG = "JVerification";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Tokens issued and not yet used, with their number. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static boolean debug;
    private static Context appContext;
    private static String preLoginNumber;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context, final RequestCallback<String> callback) {
        appContext = context.getApplicationContext();
        log("init");
        MAIN.post(() -> callback.onResult(8000, "init success"));
    }

    public static boolean isInitSuccess() {
        return appContext != null;
    }

    /** A ready SIM of a carrier that verifies numbers. */
    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager phone = context.getSystemService(TelephonyManager.class);
        return phone.getSimState() == TelephonyManager.SIM_STATE_READY && operator(phone) != null;
    }

    public static void clearPreLoginCache(Context context) {
        preLoginNumber = null;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        TelephonyManager phone = context.getSystemService(TelephonyManager.class);
        final String number = lineNumber(phone);
        final String operator = operator(phone);
        log("preLogin " + operator);
        MAIN.post(() -> {
            if (number == null || operator == null) {
                listener.onResult(7001, "no number from the carrier", null, null);
                return;
            }
            preLoginNumber = number;
            listener.onResult(7000, "preLogin success", operator,
                    number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        });
    }

    public static void loginAuth(Context context, int timeout, final VerifyListener listener) {
        TelephonyManager phone = context.getSystemService(TelephonyManager.class);
        final String number = preLoginNumber != null ? preLoginNumber : lineNumber(phone);
        final String operator = operator(phone);
        preLoginNumber = null;
        log("loginAuth " + operator);
        MAIN.post(() -> {
            if (number == null || operator == null) {
                listener.onResult(6001, "no token from the carrier", operator);
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, number);
            listener.onResult(6000, token, operator);
        });
    }

    /** The carrier's side: the number the token was issued for, once; null for an unknown or used token. */
    public static String numberOf(String token) {
        return token == null ? null : TOKENS.remove(token);
    }

    /** The line number without the country code, or null when the SIM gives none. */
    private static String lineNumber(TelephonyManager phone) {
        try {
            String number = phone.getLine1Number();
            if (number == null) {
                return null;
            }
            number = number.replaceFirst("^\\+86", "");
            return number.length() < 7 ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** "CM", "CU" or "CT" from the SIM's MCC+MNC, or null for another carrier. */
    private static String operator(TelephonyManager phone) {
        switch (String.valueOf(phone.getSimOperator())) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CM";
            case "46001": case "46006": case "46009":
                return "CU";
            case "46003": case "46005": case "46011":
                return "CT";
            default:
                return null;
        }
    }

    private static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
