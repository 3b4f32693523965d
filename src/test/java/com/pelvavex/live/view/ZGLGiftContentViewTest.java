package com.pelvavex.live.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLIntentBean;
import com.pelvavex.live.biz.BackendTestBase;
import com.pelvavex.live.util.ZGLConstants;

import common.EventMessage;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Gifts through the gift panel: it lists the room's enabled gifts from the gift file, and a
 * tap on a gift's send button sends it and lowers the shown balance; a send the balance can't pay
 * for asks for the recharge page.
 */
@RunWith(RobolectricTestRunner.class)
public class ZGLGiftContentViewTest extends BackendTestBase {

    @Test
    public void listsAndSendsAGift() throws Exception {
        login("stu-1", "Ann");
        backend.putFile("gifts/" + ROOM_NUM + ".json", ("["
                + "{\"ID\":1,\"BeanNum\":2,\"GiftName\":\"Flower\",\"ImgUrl\":\"" + backend.baseUrl() + "flower.png\",\"Status\":0},"
                + "{\"ID\":2,\"BeanNum\":5,\"GiftName\":\"Cake\",\"ImgUrl\":\"" + backend.baseUrl() + "cake.png\",\"Status\":0},"
                + "{\"ID\":3,\"BeanNum\":9,\"GiftName\":\"Rocket\",\"ImgUrl\":\"" + backend.baseUrl() + "rocket.png\",\"Status\":1}]")
                .getBytes(StandardCharsets.UTF_8));
        ZGLConstants.sGiftEnabled = true;
        ZGLConstants.sGiftZGCoin = 10;
        ZGLConstants.sIntentBean = new ZGLIntentBean("stu-1", "Ann", ROOM_CODE, "", ZGLEnumVideoType.LIVE, null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        final ZGLGiftContentView giftView = new ZGLGiftContentView(activity);
        activity.setContentView(giftView);
        idleUntil(() -> giftView.mGiftContentAdapter.getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Flower", giftView.mGiftContentAdapter.getItem(0).getGiftName());
        assertEquals("Cake", giftView.mGiftContentAdapter.getItem(1).getGiftName());

        // A tap selects the cake, whose send button then sends it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        giftView.mRecyclerView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        giftView.mRecyclerView.getChildAt(1).findViewById(R.id.tv_send).performClick();
        idleUntil(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, ZGLConstants.sGiftZGCoin);

        // The server holds 3 coins for her: another cake is refused and the recharge page is asked for.
        room.user("stu-1").coins = 3L;
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        giftView.mRecyclerView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        giftView.mRecyclerView.getChildAt(1).findViewById(R.id.tv_send).performClick();
        idleUntil(() -> recorder.codes.contains(150));
        EventBus.getDefault().unregister(recorder);
        assertEquals(5, ZGLConstants.sGiftZGCoin);
    }

    /** Records the codes posted on the EventBus. */
    public static class Recorder {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEventBus(EventMessage<?> message) {
            codes.add(message.getCode());
        }
    }
}
