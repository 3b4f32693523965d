/*
 * Checks that the live presenter, created after a login, fetches the room's state and the room's
 * info and passes both to its attached view. The anonymous view stores only those two results in
 * fields, so both fields stay null until their callbacks run. Both requests go out before any
 * waiting, and the wait needs both fields set, so the two replies may arrive in either order.
 */
package com.pelvavex.live.biz.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.bean.ZGLRoomStateBean;
import com.pelvavex.live.biz.BackendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room status and info: ZGLLivePresenterImpl.getRoomState / getRoomInfo after login. */
@RunWith(RobolectricTestRunner.class)
public class ZGLLivePresenterImplTest extends BackendTestBase {

    private ZGLRoomStateBean state;
    private ZGLRoomInfoBean info;

    private final ZGLLiveContract.View view = new ZGLLiveContract.View() {
        public void showRoomInfo(ZGLRoomInfoBean roomInfo) { info = roomInfo; }
        public void showRoomStatus(ZGLRoomStateBean bean) { state = bean; }
        public void showStreamYes() { }
        public void showStreamNo() { }
        public void showPlaybackInfo(ZGLPlaybackBean playbackBean) { }
        public void showVideoUrl(String rtmp, String hlsUrl, String cloudUrl) { }
        public void showVideoUrlError() { }
        public void onRequestStart() { }
        public void onRequestError(int code, String msg) { }
        public void onRequestComplete() { }
        public void onRequestNetOff() { }
    };

    @Test
    public void statusAndInfoOfTheRoom() throws Exception {
        login("stu-1", "Ann");
        // The backend room's status is set before the presenter exists, and the isOver assertion
        // below expects status 3 to come back as over.
        room.status(3);
        ZGLLivePresenterImpl presenter = new ZGLLivePresenterImpl(context);
        presenter.attachView(view);
        presenter.getRoomState();
        presenter.getRoomInfo();
        // The requests finish asynchronously, so the looper is run until both callbacks have
        // filled their fields.
        idleUntil(() -> state != null && info != null);
        assertTrue(state.isOver());
        assertEquals(ROOM_NUM, info.room_num);
        assertEquals("Algebra 1", info.room_name);
        // The room has had a single login, so the expected online count is 1.
        assertEquals(1, info.online_num);
    }
}
