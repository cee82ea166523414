package com.unity3d.player;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

/**
 * Paired with OtherService: each starts and binds the other, and binds again when the other's
 * connection drops.
 */
public class MyService extends Service {
    String msg = "Msg from MyService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent it = new Intent(MyService.this, OtherService.class);
        startService(it);
        // BIND_IMPORTANT asks the system to treat OtherService as being as important as this
        // client.
        bindService(it, sc, Context.BIND_IMPORTANT);
        startForeground(0, new NotificationCompat.Builder(getApplicationContext()).build());
        // START_STICKY makes the system recreate this service after it is killed, with a null
        // intent.
        return Service.START_STICKY;
    }

    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Toast.makeText(getApplicationContext(), "绑定MyService", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when OtherService's process is gone. The service is started and bound again
            // with the same connection object.
            Toast.makeText(getApplicationContext(), "OtherService挂了", Toast.LENGTH_SHORT).show();
            Intent it = new Intent(MyService.this, OtherService.class);
            startService(it);
            bindService(it, sc, Context.BIND_IMPORTANT);
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    /**
     * Lets bound clients read msg.
     */
    public class MyBinder extends Binder {
        public String getMsg() {
            return msg;
        }
    }
}
