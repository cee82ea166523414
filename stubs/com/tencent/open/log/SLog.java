// Stand-in for the QQ Open SDK's log, com.tencent.open.log.SLog: the QQ SDK is not served.
package com.tencent.open.log;

import android.util.Log;

public class SLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
