/*
 * Renders announcements in three views. The presenter's fetched list feeds both a dialog and a
 * banner, each closed from its close control. A separate looping pager checks that removing one of
 * two announcements while the second page shows leaves the other on page 0. Views are attached to
 * a bare activity, and the main looper is idled after each change so that lists and pages are laid
 * out before their children are read.
 */
package com.pelvavex.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLMqttAnnounceBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.biz.BackendTestBase;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.announce.ZGLAnnouncePresenterImpl;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Announcements as the room shows them: the dialog listing the room's announcements on
 * entry, and the banner over the chat with the newest one; both close from their close buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ZGLAnnounceViewsTest extends BackendTestBase {

    /**
     * Filled by the presenter's view callback; null means the fetch has not finished.
     */
    private List<ZGLAnnounceBean> fetched;
    private boolean bannerClosed;

    @Test
    public void dialogAndBannerShowTheAnnouncements() throws Exception {
        login("stu-1", "Ann");
        room.announce("Ms Lin", "t-001", "Homework: page 12");
        room.announce("Ms Lin", "t-001", "Quiz on Friday");
        ZGLAnnouncePresenterImpl presenter = new ZGLAnnouncePresenterImpl(context);
        presenter.attachView(new ZGLAnnounceContract.View() {
            public void onRequestStart() { }
            public void onRequestComplete() { }
            public void onRequestError(int repeatTime, String msg) { }
            public void onRequestNetOff() { }
            public void showNoMore() { }
            public void showEmpty() { }
            public void showAnnounceList(List<ZGLAnnounceBean> list) { fetched = list; }
        });
        presenter.getRefreshData();
        idleUntil(() -> fetched != null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // The dialog, as the room opens it on entry.
        ZGLAnnounceDialog dialog = new ZGLAnnounceDialog(activity);
        dialog.setData(fetched);
        dialog.show();
        // The dialog's list binds on the looper, so the looper is idled before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Quiz on Friday was posted second but is row 0, so the fetched list puts the newest
        // first.
        assertEquals("Quiz on Friday", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_close).performClick();
        // A click on the close text dismisses the dialog at once, with no looper run needed.
        assertFalse(dialog.isShowing());

        // The banner with the newest announcement.
        ZGLAnnounceNewView banner = new ZGLAnnounceNewView(activity);
        activity.setContentView(banner);
        banner.setOnNewAnnounceCloseListener(() -> bannerClosed = true);
        // Only the first fetched item, the newest, goes to the banner.
        banner.setData(fetched.subList(0, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.mAdapter.getItemCount());
        // The banner labels the text as an announcement.
        String bannerText = ((TextView) banner.mRecyclerView.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
        assertTrue(bannerText, bannerText.endsWith("Quiz on Friday"));
        banner.mIvClose.performClick();
        assertTrue(bannerClosed);
    }

    @Test
    public void removingOneOfTwoOnTheSecondPageKeepsTheOther() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZGLAnnounceView<ZGLAnnounceBean> view = new ZGLAnnounceView<>(activity);
        activity.setContentView(view);
        // The pager needs at least two announcements, since the point is to remove one while page
        // 1 is current.
        view.addMqttAnnounceBean(mqttAnnounce("1", "Homework: page 12"));
        view.addMqttAnnounceBean(mqttAnnounce("2", "Quiz on Friday"));
        view.expand(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The page is switched without animation, so the current item is 1 once the looper has
        // run.
        view.mViewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();

        // Two looping announcements become one while page 1 is shown.
        view.removeMqttAnnounceBean(mqttAnnounce("2", "Quiz on Friday"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.mViewPager.getAdapter().getCount());
        // With one page left, the current item must fall back to 0 rather than stay on the removed
        // index.
        assertEquals(0, view.mViewPager.getCurrentItem());
        String shown = ((TextView) view.mViewPager.getChildAt(0).findViewById(R.id.tv_announce)).getText().toString();
        assertTrue(shown, shown.contains("Homework: page 12"));
    }

    /** An announcement as chat/announcement_create carries it. */
    private static ZGLMqttAnnounceBean mqttAnnounce(String id, String text) {
        // Builds an announcement with a given id and text. Every other field is fixed, so two
        // calls with the same arguments give equal content.
        ZGLMqttAnnounceBean bean = new ZGLMqttAnnounceBean();
        bean.id = id;
        bean.content = Collections.singletonList(new ZGLMqttContentDataBean(text, "text"));
        bean.create_time = "2026-12-17 09:05:30";
        bean.uuid = "t-001";
        bean.nickname = "Ms Lin";
        return bean;
    }
}
