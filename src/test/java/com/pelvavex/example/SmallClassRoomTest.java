/*
 * Opens the example app's small-class room against a local LiveBackend and checks four behaviours:
 * the member list when a classmate logs in and goes on stage, the gift sheet listing and sending a
 * gift, a chat ban already in force when the student enters, and classroom snapshots when
 * picture-live is on at entry. Two helpers are shared: open waits for the small-class fragment and
 * its view, and publish sends a JSON message from a separate MQTT client, the way another
 * participant's message would arrive. Each test leaves the room before the backend is closed.
 */
package com.pelvavex.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLSCMemberAdapter;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.smallclass.ui.ZGLSmallClassFragment;
import com.pelvavex.live.util.PelvavexLiveSDK;
import com.pelvavex.live.view.ZGLGiftContentView;
import com.pelvavex.live.view.ZGLInputView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import server.LiveBackend;

/** The small-class room as the example opens it: the gift sheet, a chat ban at entry, classroom snapshots, the member list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class, shadows = ShadowWhiteBoardView.class, instrumentedPackages = ShadowWhiteBoardView.PACKAGE)
public class SmallClassRoomTest {

    /**
     * Waits until the current screen is a ZGLSmallClassFragment whose view exists, then returns
     * it.
     */
    private static ZGLSmallClassFragment open(ActivityController<ZGLLiveActivity> screen) throws Exception {
        ExampleMain.waitFor(() -> ExampleMain.screen(screen.get()) instanceof ZGLSmallClassFragment
                && ExampleMain.screen(screen.get()).getView() != null);
        return (ZGLSmallClassFragment) ExampleMain.screen(screen.get());
    }

    private static void publish(LiveBackend backend, String topic, Map<String, Object> msg) throws Exception {
        // The nanoTime suffix gives each publish its own client id, because under MQTT a new
        // connection with an id already in use takes over the older one.
        MqttClient classmate = new MqttClient("tcp://127.0.0.1:" + backend.mqttPort(), "classmate-" + System.nanoTime(), new MemoryPersistence());
        classmate.connect();
        // QoS 1 and not retained, so the message goes only to clients subscribed at that moment.
        classmate.publish(topic, new Gson().toJson(msg).getBytes(StandardCharsets.UTF_8), 1, false);
        // Each message uses a short-lived client that is disconnected and closed right away.
        classmate.disconnect();
        classmate.close();
    }

    @Test
    public void aClassmateWhoEntersStaysListedWhenGoingOnStage() throws Exception {
        try (LiveBackend backend = ExampleMain.startBackend()) {
            ActivityController<ZGLLiveActivity> screen = ExampleMain.open(ExampleMain.host(), ZGLEnumVideoType.SMALLCLASS, ExampleMain.SMALL_CLASS_CODE);
            // The member panel is found by its fragment tag, and the list by the recycler id
            // inside it.
            RecyclerView list = open(screen).getChildFragmentManager().findFragmentByTag("sc_panel_member").getView().findViewById(R.id.recycler_view);
            ZGLSCMemberAdapter members = (ZGLSCMemberAdapter) list.getAdapter();
            // Waits for the student's own entry and for the connectComplete log, so the room's
            // connection is up before anyone publishes.
            ExampleMain.waitFor(() -> members.getItemCount() == 1 && ShadowLog.getLogsForTag("PelvavexLiveSDK").stream()
                    .anyMatch(log -> log.msg.contains("connectComplete")));
            ExampleMain.settle(500);
            // A login_update on the system topic adds student 20001, taking the list from one
            // member to two.
            publish(backend, "sys_20261218", Map.of("path", "chat/login_update", "data", Map.of("uuid", "20001",
                    "nickname", "Lin", "role", "student", "platform", "ZgLiveStudent", "online", 1)));
            ExampleMain.waitFor(() -> members.getItemCount() == 2);
            // Sent on the student's own topic: a pub message from rtcserver whose fid names the
            // classmate's uuid and platform, with window index 1, must mark 20001 as on stage.
            publish(backend, ExampleActivity.UID + "_ZgLiveStudent_20261218", Map.of("from", "rtcserver", "path", "pub",
                    "fid", "20001_ZgLiveStudent", "wndindex", "1"));
            ExampleMain.waitFor(() -> members.getList().stream().anyMatch(m -> "20001".equals(m.uuid) && m.isStageOn()));
            // Going on stage updates the existing entry and adds no new one.
            assertEquals(2, members.getItemCount());
            ExampleMain.leave(screen);
        }
    }

    @Test
    public void giftSheetListsAndSendsAGift() throws Exception {
        try (LiveBackend backend = ExampleMain.startBackend()) {
            // The backend serves a gift list with one gift for the room.
            backend.putFile("gifts/20261218.json", "[{\"ID\":1,\"BeanNum\":2,\"GiftName\":\"Flower\",\"ImgUrl\":\"\",\"Status\":0}]"
                    .getBytes(StandardCharsets.UTF_8));
            // Gifts are switched on for this test and off again before leaving.
            PelvavexLiveSDK.giftEnabled(true);
            ActivityController<ZGLLiveActivity> screen = ExampleMain.open(ExampleMain.host(), ZGLEnumVideoType.SMALLCLASS, ExampleMain.SMALL_CLASS_CODE);
            open(screen).mModeNormalView.mSCInputView.mMenuGift.performClick();
            ExampleMain.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ZGLGiftContentView gifts = ExampleMain.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    ZGLGiftContentView.class, new ArrayList<>()).get(0);
            ExampleMain.waitFor(() -> gifts.mGiftContentAdapter.getItemCount() == 1);
            assertEquals("Flower", gifts.mGiftContentAdapter.getItem(0).getGiftName());
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // The first click selects the gift row; the send button inside that row is then
            // clicked.
            gifts.mRecyclerView.getChildAt(0).performClick();
            ExampleMain.settle(100);
            gifts.mRecyclerView.getChildAt(0).findViewById(R.id.tv_send).performClick();
            // Waits for the toast text that reports a sent gift.
            ExampleMain.waitFor(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
            PelvavexLiveSDK.giftEnabled(false);
            ExampleMain.leave(screen);
        }
    }

    @Test
    public void chatBanInForceAtEntryShowsInTheInput() throws Exception {
        try (LiveBackend backend = ExampleMain.startBackend()) {
            // The ban is set on the backend before entry, so it is already in force when the
            // student joins.
            backend.room("20261218").isBanned = 1;
            ActivityController<ZGLLiveActivity> screen = ExampleMain.open(ExampleMain.host(), ZGLEnumVideoType.SMALLCLASS, ExampleMain.SMALL_CLASS_CODE);
            ZGLSmallClassFragment room = open(screen);
            // Tapping the hint opens the chat input view.
            room.mModeNormalView.mSCInputView.mTvHint.performClick();
            ZGLInputView chat = room.getInputView();
            ExampleMain.waitFor(() -> !chat.mEditText.isEnabled());
            // The disabled edit text shows the text for a ban on all chat.
            assertEquals(screen.get().getString(R.string.zgl_ban_chat_all), chat.mEditText.getText().toString());
            screen.get().onBackPressed(); // the first back gives the input back to the chat
            ExampleMain.leave(screen);
        }
    }

    @Test
    public void snapshotsStartOnceTheCallIsUpWhenPicLiveIsOnAtEntry() throws Exception {
        try (LiveBackend backend = ExampleMain.startBackend()) {
            backend.room("20261218").picLive = true;
            // A front-facing camera with full hardware level is added as camera 0, and the camera
            // permission is granted, so it can open without a prompt.
            CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf(front).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("0", front);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            ActivityController<ZGLLiveActivity> screen = ExampleMain.open(ExampleMain.host(), ZGLEnumVideoType.SMALLCLASS, ExampleMain.SMALL_CLASS_CODE);
            open(screen);
            // The snapshot is uploaded to the object store get_config names.
            ExampleMain.waitFor(() -> ShadowLog.getLogsForTag("PelvavexLiveSDK").stream()
                    .anyMatch(log -> log.msg.contains("postBitmap2OSS 20261218/") && log.msg.endsWith(" true")));
            ExampleMain.leave(screen);
        }
    }
}
