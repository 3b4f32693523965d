/*
 * Runs the example app against a local LiveBackend that each test starts and closes through
 * try-with-resources: a classmate's live chat, a playback chat record that has no time field, and
 * a room opened from Flutter channel data. ExampleMain helpers open the room screen, poll with
 * waitFor and leave the screen at the end of each test.
 */
package com.pelvavex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.smallclass.ui.ZGLSmallClassFragment;
import com.pelvavex.live.util.ZGLMqttManager;

import java.util.Map;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import plugin.livingroom.LivingRoomPlugin;
import server.LiveBackend;
import server.Room;

/** The example's start: what ZGLLiveActivityTest (the room screen's own tests) doesn't cover. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class, shadows = ShadowWhiteBoardView.class, instrumentedPackages = ShadowWhiteBoardView.PACKAGE)
public class ExampleMainTest {

    @Test
    public void classmateChatReachesRoomChatList() throws Exception {
        try (LiveBackend backend = ExampleMain.startBackend()) {
            ActivityController<ZGLLiveActivity> screen = ExampleMain.open(ExampleMain.host(), ZGLEnumVideoType.LIVE, ExampleMain.ROOM_CODE);
            ZGLLiveActivity room = screen.get();
            // Waits for the room's message client to report it is on, and then settles one second,
            // before the classmate's line is sent.
            ExampleMain.waitFor(() -> ZGLMqttManager.getInstance(room).isOn());
            ExampleMain.settle(1000);
            ExampleMain.classmateSays(backend, ExampleMain.ROOM_NUM, "Bob", "see you at 3");
            // The chat list shows each line as "name: text".
            ExampleMain.waitFor(() -> ExampleMain.chatLines(room).contains("Bob: see you at 3"));
            ExampleMain.leave(screen);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playbackChatLineWithoutTimeIsShown() throws Exception {
        try (LiveBackend backend = ExampleMain.startBackend()) {
            Room room = backend.room(ExampleMain.ROOM_NUM);
            Map<String, Object> line = room.chat(ExampleActivity.NAME, ExampleActivity.UID, "no time on this one");
            ((Map<String, Object>) ((Map<String, Object>) line.get("content")).get("data")).remove("time");
            backend.record(room, new byte[188], 10);
            ActivityController<ZGLLiveActivity> screen = ExampleMain.open(ExampleMain.host(), ZGLEnumVideoType.PLAYBACK, ExampleMain.ROOM_CODE);
            ExampleMain.waitFor(() -> ExampleMain.chatLines(screen.get()).contains(ExampleActivity.NAME + ": no time on this one"));
            ExampleMain.settle(500);
            ExampleMain.leave(screen);
        }
    }

    @Test
    public void flutterRoomDataOpensTheRoom() throws Exception {
        try (LiveBackend backend = ExampleMain.startBackend()) {
            ExampleMain.host();
            DartMessenger engine = new DartMessenger();
            // The plugin is attached to a messenger with no running engine; roomData then sends
            // the room data through that messenger.
            new LivingRoomPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
            ActivityController<ZGLLiveActivity> room = ExampleMain.roomData(engine, ZGLEnumVideoType.SMALLCLASS, ExampleMain.SMALL_CLASS_CODE);
            // The small-class code reaches the room screen as the intent extra intent_pwd.
            assertEquals(ExampleMain.SMALL_CLASS_CODE, room.get().getIntent().getStringExtra("intent_pwd"));
            // Both the fragment and its view must exist before the fragment's type is checked.
            ExampleMain.waitFor(() -> ExampleMain.screen(room.get()) != null && ExampleMain.screen(room.get()).getView() != null);
            assertTrue(ExampleMain.screen(room.get()) instanceof ZGLSmallClassFragment);
            ExampleMain.leave(room);
        }
    }
}
