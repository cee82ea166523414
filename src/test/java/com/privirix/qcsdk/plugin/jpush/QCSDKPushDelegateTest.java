package com.privirix.qcsdk.plugin.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.engagelab.privates.push.api.NotificationMessage;
import com.privirix.backend.Backend;
import com.privirix.qcsdk.misc.UserData;
import com.unity3d.player.GameStart;
import com.unity3d.player.MainActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The push jobs, from the start: the game's facade, the push stand-in, the receiver, the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class QCSDKPushDelegateTest {

    private final QCSDKPushDelegate push = QCSDKPushDelegate.getInstance();
    private final List<String> events = new ArrayList<>();

    /** Starts the game, then records each push event the game's callback receives. */
    private MainActivity start() {
        MainActivity game = GameStart.start();
        push.setPushMessageCallback((IPushMessageCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPushMessageCallback.class}, (proxy, method, args) -> {
                    events.add(method.getName() + " " + args[1]);
                    return null;
                }));
        return game;
    }

    private String answer(Runnable call) {
        events.clear();
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("\n", events);
    }

    @Test
    public void startUpRegistersTheDeviceAndSetsTheUserAlias() {
        // The session holds a user id at launch, as after a login.
        UserData.getInstance().setUserId("10001");
        List<String> logged = new ArrayList<>();
        MainActivity.LOGGER.addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Backend.reset();
        GameStart.launch();
        shadowOf(Looper.getMainLooper()).idle();

        String id = push.getRegistrationID();
        assertFalse(id.isEmpty());
        assertTrue(logged.contains("Example RegistrationID:" + id));
        List<String> receiver = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QCSDKJPushMessageService")) {
            receiver.add(item.msg);
        }
        assertTrue(receiver.contains("[onConnectStatus] true"));
        assertTrue(receiver.contains("[onAliasMessage] AliasMessage{sequence=1007, code=0, alias=10001}"));
    }

    @Test
    public void facadeCallsReachPushWithTheGamesValuesAndTheirSequence() {
        start();
        assertEquals("onAliasMessage AliasMessage{sequence=1007, code=0, alias=player1}", answer(() -> push.setAlias("player1")));
        assertEquals("onAliasMessage AliasMessage{sequence=1008, code=0, alias=player1}", answer(push::getAlias));
        assertEquals("onAliasMessage AliasMessage{sequence=1009, code=0, alias=null}", answer(push::deleteAlias));
        assertEquals("onTagMessage TagMessage{sequence=1003, code=0, tags=[vip], queryTagValid=false}",
                answer(() -> push.setTags("vip")));
        assertTrue(answer(() -> push.addTags("s1")).startsWith("onTagMessage TagMessage{sequence=1001, code=0,"));
        assertTrue(answer(() -> push.deleteTags("s1")).startsWith("onTagMessage TagMessage{sequence=1002, code=0,"));
        assertTrue(answer(push::getAllTags).startsWith("onTagMessage TagMessage{sequence=1006, code=0,"));
        assertTrue(answer(push::cleanTags).startsWith("onTagMessage TagMessage{sequence=1005, code=0,"));
        assertEquals("onMobileNumber MobileNumberMessage{sequence=1010, code=0, mobileNumber=13800000000}",
                answer(() -> push.setMobileNumber("13800000000")));
        assertEquals("onConnectStatus false", answer(push::turnOffPush));
        assertTrue(answer(push::turnOnPush).startsWith("onConnectStatus true"));
    }

    @Test
    public void aLocalNotificationShowsWithTheBadgeAndIsCleared() {
        MainActivity game = start();
        NotificationManager manager = game.getSystemService(NotificationManager.class);
        push.setNotificationBadge(3);
        NotificationMessage note = new NotificationMessage().setNotificationId(1).setTitle("活动").setContent("开始了");
        assertEquals("onNotificationArrived " + note, answer(() -> push.addLocalNotification(note)));
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals(3, shown.number);
        assertEquals("开始了", shadowOf(shown).getContentText());
        assertEquals("onNotificationDeleted " + note, answer(() -> push.clearLocalNotifications(1)));
        assertEquals(0, shadowOf(manager).size());
    }
}
