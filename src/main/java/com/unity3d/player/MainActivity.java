package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.QCSDKUnityCallback;
import com.privirix.qcsdk.plugin.jpush.QCSDKPushDelegate;
import com.privirix.qcsdk.share.QCSharePlatform;

import java.util.logging.Logger;

/**
 * The game's activity: starts the SDK with the Unity callback, so SDK results reach the game, hands
 * push events to JPushCallback, and hands its lifecycle to the share platform.
 */
public class MainActivity extends Activity {

    public static Logger LOGGER = Logger.getLogger("MainActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.OnLoad(this);
        startService(new Intent(this, MyService.class));
        UnityPlayer.currentActivity = this;
        TextView game = new TextView(this);
        game.setGravity(Gravity.CENTER);
        game.setText(R.string.game_screen);
        setContentView(game);
        QCSDKPushDelegate.getInstance().setPushMessageCallback(new JPushCallback());
        QCPlatform.getInstance().init(this, new QCSDKUnityCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayer.currentActivity = this;
        QCSharePlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QCSharePlatform.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QCSharePlatform.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QCSharePlatform.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QCSharePlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        QCSharePlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
