package com.pelvavex.live.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.pelvavex.live.R;
import com.pelvavex.live.biz.BackendTestBase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The promote banner (J-operation cards): it loads the room's cards and turns to the next card
 * every five seconds, back to the first after the last.
 */
@RunWith(RobolectricTestRunner.class)
public class ZGLPromoteViewTest extends BackendTestBase {

    @Test
    public void rotatesTheCards() throws Exception {
        login("stu-1", "Ann");
        room.addOperation(3, "Homework", "Chapter 4, exercises 1-10");
        room.addOperation(2, "Study group", "123456789");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ZGLPromoteView promoteView = new ZGLPromoteView(activity);
        activity.setContentView(promoteView);
        promoteView.setVisibility(View.GONE);
        final ViewPager2 pager = promoteView.findViewById(R.id.view_pager2);

        promoteView.getData();
        idleUntil(() -> promoteView.getVisibility() == View.VISIBLE);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, promoteView.findViewById(R.id.view_pager2_inidicator).getVisibility());
        assertEquals(0, pager.getCurrentItem());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
    }
}
