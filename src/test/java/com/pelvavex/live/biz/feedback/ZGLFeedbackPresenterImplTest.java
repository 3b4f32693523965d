/*
 * Tests feedback both through the presenter directly and through the fragment. The room is seeded
 * with suggestion types in two groups, and getData(1) must return only the two in group 1. A
 * posted suggestion reaches the server with its text and the picked type's id. In the fragment
 * path, tapping the first type and submitting stores that type's name as the content and 7 as
 * suggest_type. The fragment only asks for types 400 ms after it is added, so the clock is moved
 * forward before the list is awaited.
 */
package com.pelvavex.live.biz.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLSuggestTypeBean;
import com.pelvavex.live.biz.BackendTestBase;
import com.pelvavex.live.biz.feedback.ui.ZGLFeedbackFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feedback: the types offered, then a submitted suggestion reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ZGLFeedbackPresenterImplTest extends BackendTestBase {

    /**
     * Null until showData runs; the first test waits on that.
     */
    private List<ZGLSuggestTypeBean> types;
    /**
     * Set by postFeedbackSuc once the server has accepted the post.
     */
    private boolean posted;

    private final ZGLFeedbackContract.View view = new ZGLFeedbackContract.View() {
        public void onRequestStart() { }
        public void onRequestComplete() { }
        public void postFeedbackSuc() { posted = true; }
        public void postFeedbackError(String msg) { }
        public void showData(List<ZGLSuggestTypeBean> list) { types = list; }
        public void onRequestError(int code, String msg) { }
        public void onRequestNetOff() { }
    };

    @Test
    public void typesThenSubmit() throws Exception {
        login("stu-1", "Ann");
        // Three types: ids 7 and 8 under group 1, and id 9 under group 2.
        room.suggestType(1, 7, "Video stutters", false).suggestType(1, 8, "Other", true).suggestType(2, 9, "Web only", false);
        ZGLFeedbackPresenterImpl presenter = new ZGLFeedbackPresenterImpl(context);
        presenter.attachView(view);
        presenter.getData(1);
        idleUntil(() -> types != null);
        // Only the two group 1 types come back, in the order they were seeded.
        assertEquals(2, types.size());
        assertEquals("Video stutters", types.get(0).name);

        // The type id is passed as a String, and the server stores it as "7".
        presenter.postFeedback("The picture froze twice", String.valueOf(types.get(0).id));
        idleUntil(() -> posted);
        assertEquals("The picture froze twice", room.suggestions().get(0).get("content"));
        assertEquals("7", room.suggestions().get(0).get("suggest_type"));
    }

    @Test
    public void pickedTypeIsSentByItsId() throws Exception {
        login("stu-1", "Ann");
        room.suggestType(1, 7, "Video stutters", false).suggestType(1, 8, "Other", true);
        // Hosted as the room's portrait screen adds it to a container.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZGLFeedbackFragment fragment = new ZGLFeedbackFragment();
        // commitNow() adds the fragment and creates its view before the next line runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // lazyLoad asks for the types 400 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Two rows means the group 1 types have been bound.
        idleUntil(() -> list.getChildCount() == 2);

        // The first row is "Video stutters", id 7.
        list.getChildAt(0).performClick();
        fragment.getView().findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> !room.suggestions().isEmpty());
        // With no text typed, the picked type's name is sent as the content.
        assertEquals("Video stutters", room.suggestions().get(0).get("content"));
        assertEquals("7", room.suggestions().get(0).get("suggest_type"));
    }
}
