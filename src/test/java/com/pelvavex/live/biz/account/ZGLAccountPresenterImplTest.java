/*
 * Sends the login form the room screen uses through ZGLAccountPresenterImpl.postLogin. The result
 * comes back through a view whose only non-empty callbacks store the user or the error code. The
 * helper attaches that view, posts, and runs the main looper until one of the two is set. A
 * correct code yields the backend's token and room type BC. A wrong code yields error 1000 and no
 * user.
 */
package com.pelvavex.live.biz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvavex.live.bean.ZGLEnumRoomType;
import com.pelvavex.live.bean.ZGLUserBean;
import com.pelvavex.live.biz.BackendTestBase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room login: ZGLAccountPresenterImpl.postLogin as ZGLLiveActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class ZGLAccountPresenterImplTest extends BackendTestBase {

    /**
     * Null until showLoginSuc runs.
     */
    private ZGLUserBean user;
    /**
     * An Integer rather than an int, so null means no error has been reported.
     */
    private Integer errorCode;

    private final ZGLAccountContract.View view = new ZGLAccountContract.View() {
        public void onRequestStart() { }
        public void onRequestComplete() { }
        public void onRequestError(int repeatTime, String msg) { }
        public void onRequestNetOff() { }
        public void showLoginError(int code, String message) { errorCode = code; }
        public void showLoginSuc(ZGLUserBean userBean) { user = userBean; }
    };

    private void postLogin(String code) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("nickname", "Ann");
        map.put("password", code);
        map.put("uuid", "stu-42");
        // head_link is sent empty.
        map.put("head_link", "");
        ZGLAccountPresenterImpl presenter = new ZGLAccountPresenterImpl(context);
        presenter.attachView(view);
        presenter.postLogin(map);
        // Stops on whichever callback fires first. idleUntil fails the test after 10 s.
        idleUntil(() -> user != null || errorCode != null);
    }

    @Test
    public void goodCodeGivesUserAndToken() throws Exception {
        postLogin(ROOM_CODE);
        assertNull(errorCode);
        assertEquals("stu-42", user.uuid);
        // The token must be the one the backend issued to "stu-42" in this room.
        assertEquals(room.user("stu-42").token, user.access_token);
        assertEquals(ZGLEnumRoomType.BC, user.getRoomType());
    }

    @Test
    public void wrongCodeGivesErrorCode() throws Exception {
        // A code with a prefix never matches the room's code, so login has to fail.
        postLogin("not-" + ROOM_CODE);
        assertNull(user);
        assertEquals(Integer.valueOf(1000), errorCode);
    }
}
