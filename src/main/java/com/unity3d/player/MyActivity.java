package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.misc.QCSDKCallback;

import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch screen that runs the SDK privacy check before the game activity starts.
 */
public class MyActivity extends Activity {

    public static Logger LOGGER = Logger.getLogger("MyActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject params = new JSONObject();
        try {
            // The version is sent inside a JSON string. put declares a checked exception, hence
            // the catch.
            params.put("game_version", "3.0.0-test");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LOGGER.info("MyActivity checkPrivacy ......");
        
        QCPlatform.getInstance().checkPrivacy(this, params.toString(), new QCSDKCallback() {
            @Override
            public void callback(int type, int code, String msg) {

                LOGGER.info("MyActivity QCSDKCallback " + type + "  " + code);
                MyActivity self = MyActivity.this;
                // Only type 25 with code 0 opens MainActivity. Any other result leaves this screen
                // open with nothing started.
                if (type == QCPlatform.REQUEST_PRIVACY && code == 0) {
                    Intent i = new Intent();
                    i.setClassName(self, "com.unity3d.player.MainActivity");
                    self.startActivity(i);
                }
            }
        });
        
       
    }
}
