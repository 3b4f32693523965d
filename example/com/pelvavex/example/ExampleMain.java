/*
 * Drives the host app end to end under Robolectric and prints what the opened room shows. main
 * passes the room type and code to run() through system properties, then runs this class through
 * JUnit so the Robolectric runner builds ExampleApp. run() starts a local backend, makes the
 * device services available, and has ExampleActivity open the room. For LIVE it also publishes a
 * classmate's chat line over MQTT and waits for it to appear. It then leaves the room, drives the
 * Flutter plugin channels (roomData opens the room again), and plays a file in a host-owned player
 * view. Progress comes from waitFor and settle, which advance the shared main looper.
 */
package com.pelvavex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLLiveAnnounceAdapter;
import com.pelvavex.live.adapter.ZGLMqttChatTypeAdapter;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLMqttChatBean;
import com.pelvavex.live.bean.ZGLMqttChatMulTypeBean;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLMqttManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import plugin.livingroom.LivingRoomPlugin;
import tv.brisazo.ZGVideoView;
import tv.ijk.media.player.AndroidMediaPlayer;
import video.player.VideoPlayer;
import server.LiveBackend;
import server.Room;
import wechat.WechatPlugin;

/**
 * The start: runs the host app (ExampleApp, ExampleActivity) under Robolectric against the stand-in
 * backend (stubs/server), opens the room given as arguments (type and code) and prints what it shows;
 * then plays the Flutter engine for the two plugins.
 * mvn -B -q test-compile exec:java -Dexec.mainClass=com.pelvavex.example.ExampleMain -Dexec.args="LIVE 123456"
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class, shadows = ShadowWhiteBoardView.class, instrumentedPackages = ShadowWhiteBoardView.PACKAGE)
public class ExampleMain {
    /** The stand-in's rooms: a big-class room (live and recorded) and a small-class room. */
    public static final String ROOM_NUM = "20261217";
    public static final String ROOM_CODE = "123456";
    public static final String SMALL_CLASS_CODE = "654321";

    public static void main(String[] args) {
        // Loggers read these properties when they first start up, so they are set before JUnit
        // starts anything.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // run() is a JUnit test without parameters, so arguments reach it only as system
        // properties. With no arguments it opens the LIVE room ROOM_CODE; with one argument, that
        // type and ROOM_CODE.
        System.setProperty("example.type", args.length > 0 ? args[0] : "LIVE");
        System.setProperty("example.code", args.length > 1 ? args[1] : ROOM_CODE);
        // runClasses honours @RunWith, so the test runs in Robolectric's sandbox with ExampleApp
        // as the application.
        Result result = JUnitCore.runClasses(ExampleMain.class);
        for (Failure failure : result.getFailures()) {
            // Failures are printed with their whole stack trace; the exit status below is 0 only
            // when every test passed.
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Same valueOf rule as the host: an unknown type name fails here with
        // IllegalArgumentException before the backend starts.
        ZGLEnumVideoType type = ZGLEnumVideoType.valueOf(System.getProperty("example.type", "LIVE"));
        String code = System.getProperty("example.code", ROOM_CODE);
        // Boolean.getBoolean is true only when the property example.log is "true"
        // (case-insensitive), as in -Dexample.log=true; Android log output then goes to stdout.
        if (Boolean.getBoolean("example.log")) {
            ShadowLog.stream = System.out;
        }
        // try-with-resources closes the backend after the last step, and also when a wait times
        // out or a call throws.
        try (LiveBackend backend = startBackend()) {
            say("stand-in backend " + backend.baseUrl() + ", MQTT broker tcp://127.0.0.1:" + backend.mqttPort());
            ExampleActivity host = host();
            say("host app opens " + type + " room " + code);
            ActivityController<ZGLLiveActivity> room = open(host, type, code);
            show(room.get(), type);
            // The chat round trip runs only for LIVE and only when a fragment sits in root_fl. A
            // room that shows its state view or has finished has no chat to check.
            if (type == ZGLEnumVideoType.LIVE && screen(room.get()) != null) {
                // The classmate publishes with retained=false, so the broker passes the line only
                // to clients subscribed at that moment. The room's client must therefore be
                // connected first.
                waitFor(() -> ZGLMqttManager.getInstance(room.get()).isOn());
                say("MQTT: connected");
                // Gives the connected client another second of looper time before the publish.
                settle(1000);
                classmateSays(backend, ROOM_NUM, "Bob", "Hello from Bob");
                waitFor(() -> chatLines(room.get()).contains("Bob: Hello from Bob"));
                say("chat: " + chatLines(room.get()));
            }
            // The room is left before flutter() opens it again, so the later started() call picks
            // up the intent that roadData's open produces, not this one.
            leave(room);
            flutter(host, type, code);
            playerView();
        }
    }

    // ------------------------------------------------------------ the host's part

    /** Starts the stand-in backend with the example's rooms. */
    public static LiveBackend startBackend() throws Exception {
        // The rooms, their teacher, announcement and chat line are set up before any client
        // connects. Everything the room loads at start is therefore already there.
        LiveBackend backend = LiveBackend.start();
        Room room = backend.addRoom(ROOM_NUM, ROOM_CODE, "Algebra 1", 0).teacher("t-001", "Ms Lin", "maths").status(2);
        room.streaming = true;
        // the lesson began two seconds ago: its chat line is at second 2 of the recording
        room.startTime = Room.at(System.currentTimeMillis() - 2000);
        room.announce("Ms Lin", "t-001", "Homework: page 12");
        room.chat("Cal", "20002", "Is it on the test?");
        backend.record(room, new byte[188], 10);
        // A second room with code SMALL_CLASS_CODE; it differs from the first in the fourth
        // addRoom argument (1, not 0) and is not streaming or recorded.
        backend.addRoom("20261218", SMALL_CLASS_CODE, "Art 1", 1).teacher("t-002", "Mr Wu", "art").status(2);
        return backend;
    }

    /**
     * What the device gives a host app and Robolectric does not: paho's MqttService bound, a Wi-Fi
     * network (on mobile data the player waits for the user's consent), media the player can open
     * (every stream and recording plays as 10 minutes of nothing).
     */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created directly, and its binder is registered for its component name. A
        // bindService call for MqttService then connects to this instance.
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent(app, MqttService.class)));
        // Reports a connected Wi-Fi network as the active one.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every data source reports a duration of 600_000 ms, so each stream and recording opens
        // with a 600 s length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    public static ExampleActivity host() {
        // device() runs before the first activity is built. setup() then takes the host through
        // create, start and resume; with no "code" extra its onCreate opens nothing.
        device();
        return Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    /** The host opens the room; the screen the SDK starts is brought up. */
    public static ActivityController<ZGLLiveActivity> open(ExampleActivity host, ZGLEnumVideoType type, String code) {
        // openRoom calls the SDK's start(); started() reads back the activity intent that start()
        // issued.
        host.openRoom(type, code);
        return started();
    }

    public static ActivityController<ZGLLiveActivity> started() {
        // getNextStartedActivity removes the intent from the shadow application's queue. Each
        // started intent is therefore built at most once, and null means nothing was started since
        // the last call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the room through create, start and resume with the SDK's own intent.
        return intent == null ? null : Robolectric.buildActivity(ZGLLiveActivity.class, intent).setup();
    }

    /** A second MQTT client: a classmate's chat line on the room's chat topic. */
    public static void classmateSays(LiveBackend backend, String roomNum, String nickname, String text) throws Exception {
        Map<String, Object> line = new HashMap<>();
        line.put("nickname", nickname);
        line.put("time", "2026-12-17 10:00:00");
        line.put("user_type", "student");
        line.put("uuid", "20001");
        // System.nanoTime makes each line's id different from the last, so two identical texts
        // still count as two messages.
        line.put("id", "c-" + System.nanoTime());
        line.put("roomId", "");
        // content is a list of one {"data", "type"} map. chatLines reads the text back from the
        // first element's data.
        line.put("content", Arrays.asList(new HashMap<>(Map.of("data", text, "type", "text"))));
        // The chat line travels inside an envelope whose path names the message kind and whose
        // data is the line itself.
        Map<String, Object> msg = new HashMap<>(Map.of("path", "chat/student_message_create", "data", line));
        // The client id "classmate-" plus the nickname keeps this connection apart from the room's
        // own client on the same broker. MemoryPersistence writes nothing to disk.
        MqttClient classmate = new MqttClient("tcp://127.0.0.1:" + backend.mqttPort(), "classmate-" + nickname, new MemoryPersistence());
        classmate.connect();
        // Topic "chat_" plus the room number, so for ROOM_NUM it is chat_20261217; QoS 1, not
        // retained.
        classmate.publish("chat_" + roomNum, new Gson().toJson(msg).getBytes(StandardCharsets.UTF_8), 1, false);
        // The client is connected only for this one publish; close releases it after disconnect.
        classmate.disconnect();
        classmate.close();
    }

    // ------------------------------------------------------------ what the room shows

    public static Fragment screen(ZGLLiveActivity a) {
        // Null while nothing is in the root_fl container, for instance when the room shows its
        // state view.
        return a.getSupportFragmentManager().findFragmentById(R.id.root_fl);
    }

    /** Waits for the room's screen (a playback: until its recorded chat line came), then prints it. */
    static void show(ZGLLiveActivity a, ZGLEnumVideoType type) throws Exception {
        // Done when the room is finishing, its state view is visible, or its fragment's view
        // exists. For PLAYBACK the fragment case also needs the player playing and at least one
        // chat line, such as the recorded one at second 2. If none of these holds within waitFor's
        // 20 s, it throws AssertionError.
        waitFor(() -> a.isFinishing() || (a.mStateBigView != null && a.mStateBigView.getVisibility() == View.VISIBLE)
                || (screen(a) != null && screen(a).getView() != null
                && (type != ZGLEnumVideoType.PLAYBACK || (player(a) != null && player(a).isPlaying()
                && !chatLines(a).isEmpty()))));
        // 1.5 s more of looper time lets the screen finish what it started before it is read.
        settle(1500);
        if (ShadowToast.getTextOfLatestToast() != null) {
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The state view is checked before isFinishing, so a room showing its state view reports
        // the state text even if it is also finishing.
        if (a.mStateBigView != null && a.mStateBigView.getVisibility() == View.VISIBLE) {
            say("state view: " + a.mStateBigView.mTvStateDesc.getText());
            return;
        }
        if (a.isFinishing()) {
            say("state: left the room");
            return;
        }
        // Requested orientation 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        say("state: " + screen(a).getClass().getSimpleName() + (a.getRequestedOrientation() == 6 ? " (landscape)" : ""));
        for (SlidingTabLayout tabs : views(screen(a).getView(), SlidingTabLayout.class, new ArrayList<>())) {
            // Hidden tab layouts and tab layouts without tabs are skipped; each shown one prints
            // its titles in tab order.
            if (tabs.isShown() && tabs.getTabCount() > 0) {
                List<CharSequence> titles = new ArrayList<>();
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    titles.add(tabs.getTitleView(i).getText());
                }
                say("tabs: " + titles);
            }
        }
        say("chat: " + chatLines(a));
        say("announcements: " + announcements(a));
        VideoPlayer player = player(a);
        // Details are printed only when the player wraps an AndroidMediaPlayer, whose internal
        // MediaPlayer has a Robolectric shadow that reports its state.
        if (player != null && player.getMediaPlayer() instanceof AndroidMediaPlayer) {
            MediaPlayer mp = ((AndroidMediaPlayer) player.getMediaPlayer()).getInternalMediaPlayer();
            say("player: " + player.getMediaPlayer().getClass().getSimpleName() + " " + ((AndroidMediaPlayer) player.getMediaPlayer()).getDataSource()
                    + ", " + shadowOf(mp).getState() + (player.isPlaying() ? ", playing" : ""));
        }
    }

    /** The room's video player (the one a ZGVideoView on screen holds), or null. */
    public static VideoPlayer player(ZGLLiveActivity a) {
        // views walks the decor view depth-first, so when several ZGVideoViews hold players, the
        // first one in layout order wins.
        for (ZGVideoView v : views(a.getWindow().getDecorView(), ZGVideoView.class, new ArrayList<>())) {
            if (v.getMediaPlayer() != null) {
                return v.getMediaPlayer();
            }
        }
        return null;
    }

    /** The room's chat lists, "nickname: text" per line. */
    public static List<String> chatLines(ZGLLiveActivity a) {
        List<String> lines = new ArrayList<>();
        // Every chat list on screen is read, not just the first one.
        for (RecyclerView list : views(a.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>())) {
            if (list.getAdapter() instanceof ZGLMqttChatTypeAdapter) {
                for (ZGLMqttChatMulTypeBean each : ((ZGLMqttChatTypeAdapter) list.getAdapter()).getList()) {
                    // Entries whose object is not a chat line, and chat lines without content, are
                    // skipped. For the rest, only the first content item's text is used.
                    if (each.object instanceof ZGLMqttChatBean && ((ZGLMqttChatBean) each.object).content != null) {
                        ZGLMqttChatBean chat = (ZGLMqttChatBean) each.object;
                        String line = chat.nickname + ": " + chat.content.get(0).data;
                        // The same line can sit in more than one list, so duplicates are dropped
                        // and first-seen order is kept. Two lists that both hold "Cal: Is it on
                        // the test?" give one entry.
                        if (!lines.contains(line)) {
                            lines.add(line);
                        }
                    }
                }
            }
        }
        return lines;
    }

    /** The room's announcement lists (on screen and in the dialog the room opens), "nickname: text" per line. */
    public static List<String> announcements(ZGLLiveActivity a) {
        List<String> lines = new ArrayList<>();
        List<RecyclerView> lists = views(a.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>());
        // Lists inside showing dialogs are added to the same list as those on screen. A dialog
        // that was shown and then dismissed fails isShowing and is skipped.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                views(dialog.getWindow().getDecorView(), RecyclerView.class, lists);
            }
        }
        for (RecyclerView list : lists) {
            if (list.getAdapter() instanceof ZGLLiveAnnounceAdapter) {
                for (ZGLAnnounceBean each : ((ZGLLiveAnnounceAdapter) list.getAdapter()).getList()) {
                    // A null or empty content gives the line "nickname: " with nothing after it.
                    String line = each.nickname + ": " + (each.content == null || each.content.isEmpty() ? "" : each.content.get(0).data);
                    if (!lines.contains(line)) {
                        lines.add(line);
                    }
                }
            }
        }
        return lines;
    }

    static void leave(ActivityController<ZGLLiveActivity> room) throws Exception {
        // A room that already finished, for example one that refused the code, only has its
        // lifecycle wound down below.
        if (!room.get().isFinishing()) {
            // sEvaluatedEnabled is static, so clearing it here stays in effect for every room
            // opened later in this run, including the one roomData opens.
            ZGLConstants.sEvaluatedEnabled = false;
            say("back");
            room.get().onBackPressed();
            // The back press must end with the activity finishing; otherwise waitFor times out
            // after 20 s.
            waitFor(room.get()::isFinishing);
        }
        // Runs whether or not back was pressed, ending the room's lifecycle with onDestroy.
        room.pause().stop().destroy();
    }

    // ------------------------------------------------------------ the player view in the host's own screen

    /** The host's screen with the SDK's player view plays a local file, seeks, then the host leaves. */
    static void playerView() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.mp4");
        // The file holds 1024 zero bytes. Its length comes from the media provider in device(),
        // which gives every source 600_000 ms.
        Files.write(clip.toPath(), new byte[1024]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamplePlayerActivity.class)
                .putExtra("file", "file://" + clip.getAbsolutePath());
        ActivityController<ExamplePlayerActivity> screen = Robolectric.buildActivity(ExamplePlayerActivity.class, intent).setup();
        settle(2000);
        // The player is reached through the view's manager field, so the position and duration are
        // read from the same instance the view drives.
        VideoPlayer player = screen.get().player.mZGLPlayerManager.getMediaPlayer();
        say("player view: " + clip.getName() + (player.isPlaying() ? ", playing at " : ", at ") + player.getCurrentPosition2()
                + " of " + player.getDuration2() + " ms");
        // 120_000 ms is 2 minutes into the 10-minute clip.
        screen.get().player.setSeekTime(120_000);
        settle(1000);
        say("player view: sought to " + player.getCurrentPosition2() + " ms");
        // pause() and stop() come before the report, so it includes what the view told its
        // listener while being paused. destroy() runs only after the report.
        screen.pause().stop();
        say("player view: " + String.join("; ", screen.get().heard) + (player.isPlaying() ? "" : ", paused"));
        screen.destroy();
    }

    // ------------------------------------------------------------ the Flutter engine's part

    static void flutter(ExampleActivity host, ZGLEnumVideoType type, String code) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // DartMessenger stands in for the engine here. Both plugins attach to the same binding, so
        // every channel below is served by this one messenger.
        DartMessenger engine = new DartMessenger();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(app, engine);
        new LivingRoomPlugin().onAttachedToEngine(binding);
        new WechatPlugin(host).onAttachedToEngine(binding);
        // Each call prints its reply; a channel or method no plugin handles prints "(no reply)" or
        // "(not implemented)".
        call(engine, "livingroom", "getPlatformVersion", null);
        call(engine, "com.pelvavex.youzhi", "onPrivacyAgreed", null);
        call(engine, "com.pelvavex.youzhi", "toWXPay", "orderId=1001");
        call(engine, "com.pelvavex.youzhi", "toAlipay", "orderId=1001");
        call(engine, "com.pelvavex.youzhi", "toShareWXPage", new HashMap<>(Map.of("hdImageData", "", "title", "",
                "goodsId", "1", "productId", "2")));
        call(engine, "com.pelvavex.youzhi", "toWXAdPage", null);
        call(engine, "com.pelvavex.youzhi", "toWXImPage", null);
        // roomData has LivingRoomPlugin open the room for the same type and code that the host
        // used.
        ActivityController<ZGLLiveActivity> room = roomData(engine, type, code);
        say("roomData opened: " + (room == null ? "nothing" : room.get().getIntent().getStringExtra("intent_pwd")
                + " " + room.get().getIntent().getSerializableExtra("intent_type")));
        if (room != null) {
            show(room.get(), type);
            leave(room);
        }
    }

    /** LivingRoomPlugin's roomData, as the Dart side sends it; returns the room screen it started. */
    public static ActivityController<ZGLLiveActivity> roomData(BinaryMessenger engine, ZGLEnumVideoType type, String code) {
        Map<String, Object> args = new HashMap<>();
        args.put("name", ExampleActivity.NAME);
        // The uid travels as the integer 10086, not the string from ExampleActivity.
        args.put("uid", Integer.valueOf(ExampleActivity.UID));
        args.put("pwd", code);
        // isLive is true for LIVE and SMALLCLASS. liveType is 1 for the small-class kinds
        // (SMALLCLASS, SC_PLAYBACK) and 0 otherwise. PLAYBACK therefore sends isLive=false and
        // liveType=0.
        args.put("isLive", type == ZGLEnumVideoType.LIVE || type == ZGLEnumVideoType.SMALLCLASS);
        args.put("liveType", type == ZGLEnumVideoType.SMALLCLASS || type == ZGLEnumVideoType.SC_PLAYBACK ? 1 : 0);
        call(engine, "livingroom", "roomData", args);
        // Null when the plugin started no activity.
        return started();
    }

    static void call(BinaryMessenger engine, String channel, String method, Object args) {
        // A one-element array lets the anonymous Result write the reply, which a plain local
        // variable could not take. It stays "(no reply)" if no callback runs.
        final String[] reply = {"(no reply)"};
        new MethodChannel(engine, channel).invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = String.valueOf(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "(error " + errorCode + ": " + errorMessage + ")";
            }

            @Override
            public void notImplemented() {
                reply[0] = "(not implemented)";
            }
        });
        // Replies can arrive as posts on the main looper, so it is idled before the reply is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        say("flutter " + channel + "." + method + " -> " + reply[0]);
    }

    // ------------------------------------------------------------ helpers

    static void say(String line) {
        System.out.println(line);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> views(View v, Class<T> kind, List<T> found) {
        if (kind.isInstance(v)) {
            found.add((T) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), kind, found);
            }
        }
        return found;
    }

    /** Runs the main looper (and its clock) until done() holds, 20 s at most. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The 20 s deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the main looper's clock 100 ms ahead and runs what falls due. The
            // 10 ms sleep gives other threads, such as MQTT's, real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    public static void settle(long millis) throws Exception {
        // settle measures wall-clock time while waitFor moves the looper 100 ms per round. The
        // looper's clock can therefore move well past millis; a second of settling can advance it
        // by several seconds.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
