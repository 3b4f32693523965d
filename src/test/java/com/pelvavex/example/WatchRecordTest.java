/*
 * Checks the life of a playback watch record across a network drop. Leaving while offline keeps
 * one record in the shared ZGLWatchRecordManager store and posts nothing. Reopening the room once
 * online posts that stored record and empties the store. Leaving again while online posts a second
 * record straight away. The store and room.watchRecords carry state from one phase to the next, so
 * the three phases must run in this order.
 */
package com.pelvavex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.util.ZGLWatchRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.LiveBackend;
import server.Room;

/** Watch records of a playback, through the room as the example opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class, shadows = ShadowWhiteBoardView.class, instrumentedPackages = ShadowWhiteBoardView.PACKAGE)
public class WatchRecordTest {

    @Test
    public void offlineRecordIsPostedOnceOnlineAndLeavingPostsItsRecord() throws Exception {
        // The try-with-resources block closes the backend even when an assertion fails partway
        // through.
        try (LiveBackend backend = ExampleMain.startBackend()) {
            Room room = backend.room(ExampleMain.ROOM_NUM);
            // This is the same store the room screen writes to, so getAll() shows records that are
            // kept but not yet posted.
            ZGLWatchRecordManager stored = ZGLWatchRecordManager.getInstance(RuntimeEnvironment.getApplication());
            ExampleActivity host = ExampleMain.host();
            ActivityController<ZGLLiveActivity> screen = playback(host);
            // the network drops: leaving stores the record
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            ExampleMain.leave(screen);
            assertEquals(1, stored.getAll().size());
            assertEquals(0, room.watchRecords.size());
            // online again: the next room posts the stored record and drops it once the server took it
            ExampleMain.device();
            screen = playback(host);
            // Both conditions are polled together, so the test only passes once the server has the
            // record and the local copy is gone.
            ExampleMain.waitFor(() -> room.watchRecords.size() == 1 && stored.getAll().isEmpty());
            // The record posted from the store carries the host's UID under "uuid".
            assertEquals(ExampleActivity.UID, room.watchRecords.get(0).get("uuid"));
            // leaving online posts the record at once
            ExampleMain.leave(screen);
            ExampleMain.waitFor(() -> room.watchRecords.size() == 2);
            assertEquals(ExampleMain.ROOM_CODE, room.watchRecords.get(1).get("account"));
            // The record posted on an online leave carries the room code under "account" and has
            // no "uuid" entry, unlike the stored one.
            assertNull(room.watchRecords.get(1).get("uuid"));
        }
    }

    /**
     * Opens the room in playback mode with the room code and waits until the player exists and is
     * playing. It then lets 1500 ms more pass, so a leave right after comes after playback has run
     * for a while.
     */
    private static ActivityController<ZGLLiveActivity> playback(ExampleActivity host) throws Exception {
        ActivityController<ZGLLiveActivity> screen = ExampleMain.open(host, ZGLEnumVideoType.PLAYBACK, ExampleMain.ROOM_CODE);
        ExampleMain.waitFor(() -> ExampleMain.player(screen.get()) != null && ExampleMain.player(screen.get()).isPlaying());
        ExampleMain.settle(1500);
        return screen;
    }
}
