package com.pelvavex.live.biz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelvavex.live.api.zgLiveNetWork.ZGLResponseBean;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLUserBean;
import com.pelvavex.live.util.ZGLUserInfoHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.LiveBackend;
import server.Room;

/**
 * Starts the stand-in backend (stubs/server) with one open room for each test, and waits on the
 * main looper for the presenters' callbacks.
 */
public abstract class BackendTestBase {
    protected static final String ROOM_NUM = "20261217";
    protected static final String ROOM_CODE = "kx93Pz";

    protected LiveBackend backend;
    protected Room room;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        backend = LiveBackend.start();
        room = backend.addRoom(ROOM_NUM, ROOM_CODE, "Algebra 1", 0)
                .teacher("t-001", "Ms Lin", "maths").status(2);
        context = RuntimeEnvironment.getApplication();
        ZGLUserInfoHelper.getInstance().deleteUserInfo(context);
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Logs in as the room screen does, and keeps the user as ZGLLiveActivity.afterToken does. */
    protected ZGLUserBean login(String uuid, String nickname) {
        Map<String, String> form = new HashMap<>();
        form.put("nickname", nickname);
        form.put("password", ROOM_CODE);
        form.put("uuid", uuid);
        ZGLResponseBean<ZGLUserBean> body = ZGLRetrofitManager.getInstance(context).postLogin(form).blockingFirst().body();
        ZGLUserBean user = body.data;
        ZGLUserInfoHelper.getInstance().setUserInfo(context, new ZGLUserBean(user.access_token, user.uuid, ROOM_CODE, nickname));
        return user;
    }

    /** Runs the main looper until done() holds (10 s at most). */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
