package com.pelvavex.live.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelvavex.example.ExampleMain;
import com.pelvavex.example.ShadowWhiteBoardView;
import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;
import com.pelvavex.live.util.PelvavexLiveSDK;
import com.pelvavex.live.util.ZGLConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The room screen as the SDK starts it: PelvavexLiveSDK.init + with(...).start(). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteBoardView.class, instrumentedPackages = ShadowWhiteBoardView.PACKAGE)
public class ZGLLiveActivityTest extends BackendTestBase {
    private ActivityController<ZGLLiveActivity> screen;
    private String quit;

    private ZGLLiveActivity open(String code, ZGLEnumVideoType type) throws Exception {
        ExampleMain.device();
        PelvavexLiveSDK.init(RuntimeEnvironment.getApplication(), false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PelvavexLiveSDK.with(host, "Ann", "10086", code, type).quitCallback(new PelvavexLiveSDK.OnQuitCallback() {
            @Override
            public void onLiveCallback(String c) {
                quit = c;
            }

            @Override
            public void onPlaybackCallback(String c, long online, long curSecond, long totalSecond) {
                quit = c;
            }
        }).start();
        screen = Robolectric.buildActivity(ZGLLiveActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        return screen.get();
    }

    private static Fragment fragment(ZGLLiveActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.root_fl);
    }

    @Test
    public void liveRoomShowsCoverAndChatTabs() throws Exception {
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.LIVE);
        ExampleMain.waitFor(() -> a.mRootFl != null && a.mRootFl.getVisibility() == View.VISIBLE && fragment(a) != null
                && fragment(a).getView() != null);
        assertTrue(fragment(a) instanceof ZGLPlayerPortraitFragment);
        SlidingTabLayout tabs = fragment(a).getView().findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(View.VISIBLE, fragment(a).getView().findViewById(R.id.cover_view).getVisibility());
    }

    @Test
    public void wrongCodeShowsStateViewMessage() throws Exception {
        ZGLLiveActivity a = open("nope00", ZGLEnumVideoType.LIVE);
        ExampleMain.waitFor(() -> a.mStateBigView != null && a.mStateBigView.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.zgl_player_state_wrongcode), a.mStateBigView.mTvStateDesc.getText().toString());
        assertEquals("请输入正确的口令码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackRoomFetchesInfoAndPlays() throws Exception {
        room.playback(backend.putRecording("vod/" + ROOM_CODE, new byte[188], 10), null, null);
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.PLAYBACK);
        ExampleMain.waitFor(() -> ExampleMain.player(a) != null && ExampleMain.player(a).isPlaying());
        assertTrue(fragment(a) instanceof ZGLPlayerPortraitFragment);
    }

    @Test
    public void backLeavesWithQuitCallback() throws Exception {
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.LIVE);
        ExampleMain.waitFor(() -> fragment(a) != null && fragment(a).getView() != null);
        ZGLConstants.sEvaluatedEnabled = false;
        a.onBackPressed();
        ExampleMain.waitFor(a::isFinishing);
        assertEquals(ROOM_CODE, quit);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }
}
