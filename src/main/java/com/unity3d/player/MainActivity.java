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

import java.util.logging.Logger;

/**
 * The game's activity: starts the SDK with the Unity callback, so SDK results reach the game, and
 * hands push events to JPushCallback.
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
    }
}
