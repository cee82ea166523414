package com.privirix.qcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.privirix.android.channel.util.DeviceInfo;
import com.privirix.backend.Backend;
import com.privirix.backend.GameApi;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.util.ConfigReader;
import com.privirix.qcsdk.util.PrefsUtil;
import com.unity3d.player.GameStart;
import com.unity3d.player.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private static final String CONFIG = "/v3/game/config";

    private static GameApi.Game game() {
        return GameApi.game(ConfigReader.getValue("kGameId"));
    }

    private static ConfigManager.GameConfig config() {
        return ConfigManager.getInstance().getConfig();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void startFetchesTheGameConfig() throws Exception {
        Backend.reset();
        game().config.put("is_guest", false).put("guest_threshold", 120).put("is_qq_group", false);
        GameStart.launch();
        assertEquals(2, config().getStatus());
        assertFalse(config().isGuest());
        assertFalse(config().isQqGroup());
        assertEquals(120, config().getGuestThreshold());
        assertEquals("android", Backend.lastRequest(CONFIG).query("os"));
        assertEquals(DeviceInfo.getInstance().getDevId(), Backend.lastRequest(CONFIG).header("X-Device-Id"));
    }

    @Test
    public void backendDownShowsTheNetworkErrorAndRetryFetchesAgain() {
        Backend.reset();
        Backend.stop();
        GameStart.launch();
        AlertDialog error = latestAlert();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qc_sdk_network_error), shadowOf(error).getMessage().toString());
        assertEquals(-1, config().getStatus());

        Backend.start();
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameStart.waitFor(() -> config().getStatus() == 2);
    }

    @Test
    public void aHostDownFallsBackToTheNext() {
        Backend.reset();
        Backend.stop(0);
        GameStart.launch();
        assertEquals(2, config().getStatus());
        assertNotNull(Backend.lastRequest(CONFIG));
    }

    @Test
    public void aRefusalShowsTheServersMessage() {
        Backend.reset();
        Backend.refuse(CONFIG, 403, "game closed");
        GameStart.launch();
        assertEquals("game closed", shadowOf(latestAlert()).getMessage().toString());
    }

    @Test
    public void agreementUrlsAreStoredForTheirReaders() throws Exception {
        GameStart.start();
        AtomicReference<Object> done = new AtomicReference<>();
        ConfigManager.getInstance().fetchAgreement(done::set);
        GameStart.waitFor(() -> done.get() != null);
        assertEquals(game().agreement.getString("privacy_url"), PrefsUtil.getInstance().getString("welcome_agree_privacy_url"));
        assertEquals("3.0.0-test", Backend.lastRequest("/v3/game/agreement").header("X-Game-Version"));
    }

    @Test
    public void anAnswerWithoutDataStillAnswersTheCaller() {
        MainActivity activity = GameStart.start();
        Backend.refuse("/v3/game/qq-group", 200, "ok");
        AtomicReference<Boolean> answered = new AtomicReference<>();
        ConfigManager.getInstance().fetchAndroidKey(activity, key -> answered.set(key == null));
        GameStart.waitFor(() -> answered.get() != null);
        assertEquals(true, answered.get());
    }

    @Test
    public void joinQQGroupOpensQQWithTheGroupKey() {
        MainActivity activity = GameStart.start();
        QCPlatformEx.getInstance().joinQQGroup(activity);
        AtomicReference<Intent> opened = new AtomicReference<>();
        GameStart.waitFor(() -> {
            opened.set(shadowOf(activity).getNextStartedActivity());
            return opened.get() != null;
        });
        assertEquals(Intent.ACTION_VIEW, opened.get().getAction());
        assertEquals(game().androidKey, opened.get().getData().toString().replaceFirst(".*%3D", ""));
    }
}
