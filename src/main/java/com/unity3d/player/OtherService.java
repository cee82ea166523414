package com.unity3d.player;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

/**
 * Mirror of MyService without startForeground. It starts and binds MyService and starts it again
 * if the connection drops.
 */
public class OtherService extends Service {
    String msg = "Msg from OtherService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent it = new Intent(OtherService.this, MyService.class);
        startService(it);
        bindService(it, sc, Context.BIND_IMPORTANT);
        // START_STICKY makes the system recreate this service after it is killed.
        return Service.START_STICKY;
    }

    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Toast.makeText(getApplicationContext(), "绑定OtherService", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Fires when MyService's process has gone away. The same connection object is reused
            // for the new bind.
            Toast.makeText(getApplicationContext(), "MyService挂了", Toast.LENGTH_SHORT).show();
            Intent it = new Intent(OtherService.this, MyService.class);
            startService(it);
            bindService(it, sc, Context.BIND_IMPORTANT);
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return new OtherBinder();
    }

    /**
     * Gives bound clients the msg string.
     */
    public class OtherBinder extends Binder {

        public String getMsg() {
            return msg;
        }

    }
}
