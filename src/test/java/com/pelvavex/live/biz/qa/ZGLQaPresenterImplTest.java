/*
 * Checks a round trip through the Q&A presenter: a question posted as a JSON array of typed
 * content parts reaches the backend, a teacher answer is added there, and a refresh delivers the
 * question with its answer to the view. Only showData records anything, so the final wait ends
 * only when a list arrives.
 */
package com.pelvavex.live.biz.qa;

import static org.junit.Assert.assertEquals;

import com.pelvavex.live.bean.ZGLLiveQABean;
import com.pelvavex.live.biz.BackendTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q&A: ask a question, see it (with the teacher's answer) in the list. */
@RunWith(RobolectricTestRunner.class)
public class ZGLQaPresenterImplTest extends BackendTestBase {

    private List<ZGLLiveQABean> shown;

    private final ZGLQaContract.View view = new ZGLQaContract.View() {
        public void onRequestStart() { }
        public void onRequestComplete() { }
        public void onRequestError(int messageId, String message) { }
        public void onRequestNetOff() { }
        public void showEmpty() { }
        public void showData(List<ZGLLiveQABean> qas) { shown = qas; }
        public void showNoMore() { }
    };

    @Test
    public void askThenList() throws Exception {
        login("stu-1", "Ann");
        ZGLQaPresenterImpl presenter = new ZGLQaPresenterImpl(context);
        presenter.attachView(view);
        presenter.postQaInfo("[{\"type\":\"txt\",\"data\":\"Why is x squared?\"}]");
        // Posting is asynchronous, so the test waits until the backend holds exactly one question
        // before answering it.
        idleUntil(() -> room.questions().size() == 1);
        // The answer is attached by the id the backend gave the stored question, so it must run
        // after the wait above.
        room.answer((String) room.questions().get(0).get("id"), "Ms Lin", "Because of the area.", false);

        presenter.getRefreshData();
        idleUntil(() -> shown != null);
        assertEquals(1, shown.size());
        // The questioner name comes from the login, not from the posted content.
        assertEquals("Ann", shown.get(0).questioner);
        assertEquals("Why is x squared?", shown.get(0).question.get(0).data);
        assertEquals("Ms Lin", shown.get(0).answer.get(0).teacher);
    }
}
