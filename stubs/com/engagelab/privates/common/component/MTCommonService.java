// Stand-in for EngageLab's MTPush SDK (com.engagelab.privates), which no registry serves: the app's push service component.
package com.engagelab.privates.common.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the app declares for the push SDK. The stand-in keeps no connection to a server, so
 * it has nothing to bind.
 */
public class MTCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
