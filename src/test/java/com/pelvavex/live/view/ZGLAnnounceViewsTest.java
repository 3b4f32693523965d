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
import com.pelvavex.live.biz.BackendTestBase;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.announce.ZGLAnnouncePresenterImpl;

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
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Quiz on Friday", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());

        // The banner with the newest announcement.
        ZGLAnnounceNewView banner = new ZGLAnnounceNewView(activity);
        activity.setContentView(banner);
        banner.setOnNewAnnounceCloseListener(() -> bannerClosed = true);
        banner.setData(fetched.subList(0, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.mAdapter.getItemCount());
        // The banner labels the text as an announcement.
        String bannerText = ((TextView) banner.mRecyclerView.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
        assertTrue(bannerText, bannerText.endsWith("Quiz on Friday"));
        banner.mIvClose.performClick();
        assertTrue(bannerClosed);
    }
}
