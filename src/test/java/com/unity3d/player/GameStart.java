package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the program's start in a test: the launch screen, consent, then the game's activity.
 */
public final class GameStart {

    private GameStart() {
    }

    /** Launches MyActivity, agrees to the prompt if it shows, and starts the game's MainActivity. */
    public static MainActivity start() {
        MyActivity launch = Robolectric.buildActivity(MyActivity.class).setup().get();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing()) {
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launch).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
