package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void crashGoesThroughCrashHandlerToThePreviousHandlerOnce() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> previous = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        try {
            // The game starts twice in one process, as when it is launched again.
            GameStart.start();
            GameStart.start();
            RuntimeException crash = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join();
            assertEquals(List.of(crash), previous);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void gameStartRunsTheServicePairAndBringsOneBack() {
        Application app = GameStart.start().getApplication();
        Intent my = new Intent(app, MyService.class);
        Intent other = new Intent(app, OtherService.class);
        assertTrue(started(app, my));
        // The system runs each service that is started.
        Robolectric.buildService(MyService.class, my).create().startCommand(0, 1);
        assertTrue(started(app, other));
        Robolectric.buildService(OtherService.class, other).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        assertEquals(2, bound.size());
        assertTrue(ShadowToast.showedToast("绑定MyService") && ShadowToast.showedToast("绑定OtherService"));

        // OtherService's process dies: MyService starts and binds it again.
        shadowOf(app).clearStartedServices();
        bound.get(0).onServiceDisconnected(other.getComponent());
        assertEquals("OtherService挂了", ShadowToast.getTextOfLatestToast());
        assertTrue(started(app, other));
        assertEquals(3, shadowOf(app).getBoundServiceConnections().size());
    }

    private static boolean started(Application app, Intent service) {
        return shadowOf(app).getAllStartedServices().stream().anyMatch(service::filterEquals);
    }
}
