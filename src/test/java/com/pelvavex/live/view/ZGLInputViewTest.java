package com.pelvavex.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLConfigBean;
import com.pelvavex.live.bean.ZGLEnumInputType;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLUserBean;
import com.pelvavex.live.biz.BackendTestBase;
import com.pelvavex.live.util.ZGLMqttManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import common.EventMessage;

/**
 * Room chat input through the input bar: an empty line is refused, a typed line goes to the
 * room over MQTT (ZGLMqttManager on the broker get_config names), comes back on the room topic,
 * and the field is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ZGLInputViewTest extends BackendTestBase {

    private final List<EventMessage<?>> events = Collections.synchronizedList(new ArrayList<EventMessage<?>>());
    private ServiceController<MqttService> service;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage<?> message) {
        events.add(message);
    }

    @Test
    public void sendsALineAndRefusesAnEmptyOne() throws Exception {
        ZGLUserBean user = login("stu-1", "Ann");
        ZGLConfigBean config = ZGLRetrofitManager.getInstance(context).getConfig().blockingFirst().body().data;
        // The host's part: bind Paho's MqttService (Robolectric's bindService needs its binder).
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MqttService.class).create();
        IBinder binder = service.get().onBind(new Intent(app, MqttService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), binder);
        EventBus.getDefault().register(this);
        final ZGLMqttManager manager = ZGLMqttManager.getInstance(app)
                .setClientInfo(user.uuid, "Ann", ROOM_CODE, user.access_token, ROOM_NUM, ZGLEnumVideoType.LIVE)
                .setServerUrl(config.getServerUrl())
                .initMqtt();
        manager.connect();
        waitFor(() -> code(78) != null && manager.isOn());
        final long subscribed = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > subscribed);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // As in the room screen, the activity has its content before the input bar binds its panel.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        final ZGLInputView inputView = new ZGLInputView(activity);
        root.addView(inputView);
        inputView.setSendType(ZGLEnumInputType.CHAT);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        // Blank input: the send button stays disabled, and a send is refused with a hint.
        inputView.mEditText.setText("   ");
        assertFalse(inputView.findViewById(com.pelvavex.live.R.id.iv_send).isEnabled());
        inputView.findViewById(com.pelvavex.live.R.id.iv_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        waitFor(() -> System.currentTimeMillis() > subscribed + 500);
        assertNull(code(16));

        inputView.mEditText.setText("hello class");
        assertTrue(inputView.findViewById(com.pelvavex.live.R.id.iv_send).isEnabled());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        inputView.findViewById(com.pelvavex.live.R.id.iv_send).performClick();
        waitFor(() -> code(16) != null && inputView.mEditText.getText().length() == 0);
        EventMessage<?> chat = code(16);
        assertEquals("chat_" + ROOM_NUM, chat.getTopic());
        assertTrue(String.valueOf(chat.getData()), String.valueOf(chat.getData()).contains("hello class"));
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

    /** Runs the main looper, delayed work included, until done() holds (15 s at most). */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
