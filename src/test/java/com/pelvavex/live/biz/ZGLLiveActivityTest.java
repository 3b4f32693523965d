/*
 * Drives ZGLLiveActivity the way the SDK launches it. Each test first seeds the room from
 * BackendTestBase (ban flag, coupons, goods, relays, recordings). open() then initialises the SDK,
 * starts the room from a plain host activity and builds the screen from the intent that host
 * started. The tests wait on views, dialogs, the MQTT link and server-side lists. Both quit
 * callbacks store the code they are given in quit. screen is kept so tearDown can destroy it, and
 * a test that destroys it itself sets it to null.
 */
package com.pelvavex.live.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelvavex.example.ExampleMain;
import com.pelvavex.example.ShadowWhiteBoardView;
import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;
import com.pelvavex.live.util.PelvavexLiveSDK;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLMqttManager;
import com.pelvavex.live.view.ZGLInputView;
import com.pelvavex.live.view.ZGLPlayerBackChatView;
import com.pelvavex.live.view.ZGLSaleWebViewWrapper;

import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The room screen as the SDK starts it: PelvavexLiveSDK.init + with(...).start(). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteBoardView.class, instrumentedPackages = ShadowWhiteBoardView.PACKAGE)
public class ZGLLiveActivityTest extends BackendTestBase {
    /**
     * Set by open(); tearDown destroys it unless it is null.
     */
    private ActivityController<ZGLLiveActivity> screen;
    /**
     * Stays null unless one of the quit callbacks has run.
     */
    private String quit;

    /**
     * The nickname "Ann" and user ID "10086" passed to with() come back later as the chat name and
     * the ID used for the coupon. start() makes the host start the room activity.
     * getNextStartedActivity() takes that intent, so the screen is built with the SDK's own
     * extras. setup() then takes it through create, start and resume.
     */
    private ZGLLiveActivity open(String code, ZGLEnumVideoType type) throws Exception {
        ExampleMain.device();
        PelvavexLiveSDK.init(RuntimeEnvironment.getApplication(), false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Live and playback quits both record only the room code, which is all that
        // backLeavesWithQuitCallback and wrongCodeToastsAndLeaves check.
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

    /**
     * The tab bar of the playback layout; it is null on a live screen.
     */
    private static SlidingTabLayout tabs(ZGLLiveActivity a) {
        return a.findViewById(R.id.tab_layout_play_back);
    }

    /**
     * The fragment placed in root_fl. It is null until the screen adds it, which is why callers
     * check it before use.
     */
    private static Fragment fragment(ZGLLiveActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.root_fl);
    }

    @Test
    public void liveRoomShowsCoverAndChatTabs() throws Exception {
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.LIVE);
        // The wait also needs the fragment's view to exist, because getView() is null until the
        // fragment has created it.
        ExampleMain.waitFor(() -> a.mRootFl != null && a.mRootFl.getVisibility() == View.VISIBLE && fragment(a) != null
                && fragment(a).getView() != null);
        assertTrue(fragment(a) instanceof ZGLPlayerPortraitFragment);
        SlidingTabLayout tabs = fragment(a).getView().findViewById(R.id.tab_layout);
        // A live portrait screen has exactly two tabs.
        assertEquals(2, tabs.getTabCount());
        assertEquals(View.VISIBLE, fragment(a).getView().findViewById(R.id.cover_view).getVisibility());
    }

    @Test
    public void wrongCodeToastsAndLeaves() throws Exception {
        // "nope00" matches no room code, so login fails.
        ZGLLiveActivity a = open("nope00", ZGLEnumVideoType.LIVE);
        ExampleMain.waitFor(a::isFinishing);
        // The latest toast must match this text exactly.
        assertEquals("请输入正确的口令码", ShadowToast.getTextOfLatestToast());
        // A failed login still calls the quit callback, with the code that was entered.
        assertEquals("nope00", quit);
    }

    @Test
    public void banInForceAtEntryShowsInTheInput() throws Exception {
        // Set before open(), so the ban is already in force when the screen first fetches room
        // state.
        room.isBanned = 1;
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.LIVE);
        ExampleMain.waitFor(() -> fragment(a) != null && fragment(a).getView() != null);
        ZGLInputView chat = fragment(a).getView().findViewById(R.id.inputview_1);
        // A ban disables the text field and puts the all-banned string resource into it.
        ExampleMain.waitFor(() -> !chat.mEditText.isEnabled());
        assertEquals(a.getString(R.string.zgl_ban_chat_all), chat.mEditText.getText().toString());
    }

    @Test
    public void usedCouponReadsUsedOnceTheSalePageCloses() throws Exception {
        // addCoupon returns the coupon's id as a String, together with its token.
        Map<String, Object> coupon = room.addCoupon("New student", 2000, 5);
        // A type 2 goods entry carrying the coupon, with an end time far in the future so it
        // counts as valid. couponId is parsed to an int because the id is stored as a String.
        room.addGoods(Map.of("type", 2, "remindStatus", 2, "status", 1, "coupon", Map.of("couponId", Integer.parseInt((String) coupon.get("id")),
                "token", coupon.get("token"), "couponMoney", 2000, "type", 2, "quota", 5, "takeCount", 0, "receivedStatus", 1, "owned", 0,
                "validEndTime", "2099-12-31T23:59:59+08:00")));
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.LIVE);
        ExampleMain.waitFor(() -> fragment(a) != null && fragment(a).getView() != null && fragment(a).getView().findViewById(R.id.tv_coupon_end) != null);
        // The card's text is read again on every call, so each poll sees the current label.
        Callable<String> card = () -> ((TextView) fragment(a).getView().findViewById(R.id.tv_coupon_end)).getText().toString();
        // The first tap changes the card to the first label the test waits for.
        fragment(a).getView().findViewById(R.id.img_coupon_end).performClick();
        ExampleMain.waitFor(() -> "立即使用".equals(card.call()));
        // The student opens the coupon in the sale page, uses it there and closes the page.
        ShadowSettings.setCanDrawOverlays(true);
        fragment(a).getView().findViewById(R.id.img_coupon_end).performClick();
        // Marks the coupon used on the server for user "10086", the ID given to with() in open().
        room.useCoupon("10086", (String) coupon.get("id"));
        // Builds the sale page from the started intent and runs it through to destroy. Its closing
        // is what the card's change to the used label is awaited on.
        Robolectric.buildActivity(ZGLH5Activity.class, shadowOf(a).getNextStartedActivity()).setup().pause().stop().destroy();
        ExampleMain.waitFor(() -> "已使用".equals(card.call()));
    }

    @Test
    public void singleGoodsWithoutActivityShowsOnTheShelf() throws Exception {
        // A type 1 goods entry with status 1 and a single goods record: one item with no activity
        // attached.
        room.addGoods(Map.of("type", 1, "remindStatus", 2, "status", 1, "newRank", 1, "goods", Map.of("goodsId", 7, "spuId", "spu-7",
                "name", "Algebra course", "owned", 0, "pubStatus", 2, "hasSpecification", 2, "indicateType", 3, "minPrice", 9900, "maxPrice", 9900)));
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.LIVE);
        ExampleMain.waitFor(() -> fragment(a) != null && fragment(a).getView() != null && fragment(a).getView().findViewById(R.id.tv_single_title) != null);
        assertEquals("Algebra course", ((TextView) fragment(a).getView().findViewById(R.id.tv_single_title)).getText().toString());
    }

    @Test
    public void goodsSheetLeavesTheBusWhenTheRoomCloses() throws Exception {
        // Goods of status 2 put the cart on the input bar.
        room.addGoods(Map.of("type", 1, "remindStatus", 2, "status", 2, "newRank", 1, "goods", Map.of("goodsId", 7, "spuId", "spu-7",
                "name", "Algebra course", "owned", 0, "pubStatus", 2, "hasSpecification", 2, "indicateType", 3, "minPrice", 9900, "maxPrice", 9900)));
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.LIVE);
        ExampleMain.waitFor(() -> fragment(a) != null && fragment(a).getView() != null && fragment(a).getView().findViewById(R.id.view_cart).isShown());
        // The bar drops a tap too soon after the last one (a tap of an earlier test counts): tap until the sheet opens.
        ExampleMain.waitFor(() -> {
            // The tap sits inside the wait, so each poll taps again until the latest dialog is a
            // showing BottomSheetDialog.
            fragment(a).getView().findViewById(R.id.view_cart).performClick();
            return ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        // design_bottom_sheet is the Material bottom sheet container, and its first child is the
        // sheet's own content view.
        View sheet = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        assertTrue(sheet instanceof ZGLSaleWebViewWrapper && EventBus.getDefault().isRegistered(sheet));
        // Destroying the screen must unregister the sheet from EventBus. screen is set to null so
        // tearDown does not destroy it a second time.
        screen.pause().stop().destroy();
        screen = null;
        assertFalse(EventBus.getDefault().isRegistered(sheet));
    }

    @Test
    public void lobbyLineGoesToTheLobby() throws Exception {
        // Links this room to a second room with its own number and code, which gives the screen a
        // lobby line.
        room.relayTo(backend.addRoom("20261219", "kx93Pq", "Algebra 1 B", 0));
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.LIVE);
        // Sending waits for both the MQTT link and the lobby input (inputview_2); the pause after
        // that lets the connection settle.
        ExampleMain.waitFor(() -> ZGLMqttManager.getInstance(a).isOn() && fragment(a).getView().findViewById(R.id.inputview_2).isShown());
        ExampleMain.settle(1000);
        ZGLInputView lobby = fragment(a).getView().findViewById(R.id.inputview_2);
        lobby.mEditText.setText("hello lobby");
        lobby.findViewById(R.id.iv_send).performClick();
        // Shown chat lines take the form "nickname: text", and the nickname is the "Ann" from
        // open().
        ExampleMain.waitFor(() -> ExampleMain.chatLines(a).contains("Ann: hello lobby"));
        // The last chat the server stored for the room has type 2.
        assertEquals(2, room.chats().get(room.chats().size() - 1).get("type"));
    }

    @Test
    public void chatLineNamingTheRtcServerIsShown() throws Exception {
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.LIVE);
        ExampleMain.waitFor(() -> ZGLMqttManager.getInstance(a).isOn());
        ExampleMain.settle(1000);
        // The server pushes this line only after the MQTT link is up. The test checks that a line
        // containing "rtcserver" still shows as ordinary chat.
        room.chat("Bob", "u-bob", "is the rtcserver down?");
        ExampleMain.waitFor(() -> ExampleMain.chatLines(a).contains("Bob: is the rtcserver down?"));
    }

    @Test
    public void relayedPlaybackShowsLobbyTab() throws Exception {
        room.relayTo(backend.addRoom("20261219", "kx93Pq", "Algebra 1 B", 0));
        // Records the room so the playback has something to play.
        backend.record(room, new byte[188], 10);
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.PLAYBACK);
        // A relayed playback has three tabs; the second one is checked by its title.
        ExampleMain.waitFor(() -> a.findViewById(R.id.tab_layout_play_back) != null && tabs(a).getTabCount() == 3);
        assertEquals("大厅", tabs(a).getTitleView(1).getText().toString());
        // The public chat fragment's error container must be hidden, which means its history
        // loaded.
        assertEquals(View.GONE, ((ZGLPlayerBackChatView) a.findViewById(R.id.player_back_chat_view))
                .getPlayBackChatPublicFragment().getView().findViewById(R.id.container_error).getVisibility());
    }

    @Test
    public void playbackRoomFetchesInfoAndPlays() throws Exception {
        // Gives the room a playback that points at a recording stored under "vod/" plus the room
        // code.
        room.playback(backend.putRecording("vod/" + ROOM_CODE, new byte[188], 10), null, null);
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.PLAYBACK);
        ExampleMain.waitFor(() -> ExampleMain.player(a) != null && ExampleMain.player(a).isPlaying());
        assertTrue(fragment(a) instanceof ZGLPlayerPortraitFragment);
    }

    @Test
    public void backLeavesWithQuitCallback() throws Exception {
        ZGLLiveActivity a = open(ROOM_CODE, ZGLEnumVideoType.LIVE);
        ExampleMain.waitFor(() -> fragment(a) != null && fragment(a).getView() != null);
        // This flag is static and shared by every test in the process, so it is set here before
        // the back press.
        ZGLConstants.sEvaluatedEnabled = false;
        a.onBackPressed();
        ExampleMain.waitFor(a::isFinishing);
        assertEquals(ROOM_CODE, quit);
    }

    @After
    public void tearDown() {
        // screen is null when a test never called open() or has already destroyed the screen.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }
}
