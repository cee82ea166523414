// Stand-in for vivo's push SDK log helper com.vivo.push.util.u: the SDK isn't served.
package com.vivo.push.util;

import android.util.Log;

/**
 * Logs the push client's messages.
 */
public final class u {

    public static void b(String msg) {
        Log.i("VivoPush", msg);
    }
}
