package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.privirix.backend.Backend;
import com.privirix.qcsdk.PayManager;
import com.privirix.qcsdk.activity.NormalLoginDialogActivity;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the program's start in a test: the launch screen, consent, then the game's activity.
 */
public final class GameStart {

    private GameStart() {
    }

    /**
     * A new run: resets the backend stand-in, closes the SDK screens and forgets the user an earlier
     * test left behind, then launches the game (see launch()).
     */
    public static MainActivity start() {
        Backend.reset();
        ActivityUtil.finishAllActivities();
        UserData.getInstance().reset();
        // The SDK's fast-tap guard keeps each slot's last tap across tests, whose clocks start
        // again: a tap now on each slot lets the test's own taps, a second apart, through.
        for (int slot = 0; slot <= 5; slot++) {
            ActivityUtil.isFastClick(slot);
        }
        return launch();
    }

    /**
     * Launches MyActivity, agrees to the prompt if it shows, starts the game's MainActivity and
     * waits until the SDK's start-up request has answered, against the backend as it stands.
     */
    public static MainActivity launch() {
        MyActivity launch = Robolectric.buildActivity(MyActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt instanceof AlertDialog && prompt.isShowing()) {
            ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launch).getNextStartedActivity();
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest == null || !latest.isShowing() || latest instanceof AlertDialog;
        });
        return game;
    }

    /** The game logs in (PayManager.login) and the SDK opens its login screen, which this builds. */
    public static NormalLoginDialogActivity openLoginScreen(MainActivity main) {
        PayManager.getInstance().login(main, null);
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertEquals(NormalLoginDialogActivity.class.getName(), screen.getComponent().getClassName());
        return Robolectric.buildActivity(NormalLoginDialogActivity.class, screen).setup().get();
    }

    /** Runs the main looper, where the SDK's requests answer, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
