package com.pelvavex.live.biz.announce;

import static org.junit.Assert.assertEquals;

import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.biz.BackendTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Announcements (J33): the teacher's announcements, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ZGLAnnouncePresenterImplTest extends BackendTestBase {

    private List<ZGLAnnounceBean> shown;

    private final ZGLAnnounceContract.View view = new ZGLAnnounceContract.View() {
        public void onRequestStart() { }
        public void onRequestComplete() { }
        public void onRequestError(int repeatTime, String msg) { }
        public void onRequestNetOff() { }
        public void showNoMore() { }
        public void showEmpty() { }
        public void showAnnounceList(List<ZGLAnnounceBean> list) { shown = list; }
    };

    @Test
    public void announcementsOfTheRoom() throws Exception {
        login("stu-1", "Ann");
        room.announce("Ms Lin", "t-001", "Homework: page 12");
        room.announce("Ms Lin", "t-001", "Quiz on Friday");
        ZGLAnnouncePresenterImpl presenter = new ZGLAnnouncePresenterImpl(context);
        presenter.attachView(view);
        presenter.getRefreshData();
        idleUntil(() -> shown != null);
        assertEquals(2, shown.size());
        assertEquals("Quiz on Friday", shown.get(0).content.get(0).data);
        assertEquals("Ms Lin", shown.get(1).nickname);
    }
}
