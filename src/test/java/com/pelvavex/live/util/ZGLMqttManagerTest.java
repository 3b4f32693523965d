package com.pelvavex.live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLConfigBean;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLUserBean;
import com.pelvavex.live.biz.BackendTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.paho.android.service.MqttService;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import common.EventMessage;

/**
 * Room chat over MQTT (J12, J23, J24): connected to the broker get_config names, a chat message
 * sent to the room comes back on the room topic and reaches a subscriber as EventMessage 16.
 */
@RunWith(RobolectricTestRunner.class)
public class ZGLMqttManagerTest extends BackendTestBase {

    private final List<EventMessage<?>> events = Collections.synchronizedList(new ArrayList<EventMessage<?>>());
    private ServiceController<MqttService> service;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage<?> message) {
        events.add(message);
    }

    @Test
    public void chatMessageReachesSubscriber() throws Exception {
        ZGLUserBean user = login("stu-1", "Ann");
        ZGLConfigBean config = ZGLRetrofitManager.getInstance(context).getConfig().blockingFirst().body().data;

        // The host's part: bind Paho's MqttService (BUILD-RECIPE part 2, section 5).
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MqttService.class).create();
        IBinder binder = service.get().onBind(new Intent(app, MqttService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), binder);

        EventBus.getDefault().register(this);
        ZGLMqttManager manager = ZGLMqttManager.getInstance(app)
                .setClientInfo(user.uuid, "Ann", ROOM_CODE, user.access_token, ROOM_NUM, ZGLEnumVideoType.LIVE)
                .setServerUrl(config.getServerUrl())
                .initMqtt();
        manager.connect();
        waitFor(() -> code(78) != null && manager.isOn());
        // Let the subscriptions issued on connect reach the broker before sending.
        long subscribed = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > subscribed);

        String msg = manager.getMqttChatMsg(new ArrayList<>(Collections.singletonList(
                new ZGLMqttContentDataBean("hello class", "text"))), "chat_room");
        manager.send(0, msg);
        waitFor(() -> code(16) != null);

        EventMessage<?> chat = code(16);
        assertEquals("chat_" + ROOM_NUM, chat.getTopic());
        assertTrue(String.valueOf(chat.getData()), String.valueOf(chat.getData()).contains("hello class"));
        assertTrue(String.valueOf(chat.getData()), String.valueOf(chat.getData()).contains("\"nickname\":\"Ann\""));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ZGLMqttManager.getInstance(context).onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null) {
            service.destroy();
        }
    }

    private EventMessage<?> code(int code) {
        synchronized (events) {
            for (EventMessage<?> e : events) {
                if (e.getCode() == code) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Like idleUntil, but also lets delayed main-looper work (the connect is posted 500 ms later) run. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
