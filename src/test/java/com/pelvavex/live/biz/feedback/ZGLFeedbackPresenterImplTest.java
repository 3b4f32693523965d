package com.pelvavex.live.biz.feedback;

import static org.junit.Assert.assertEquals;

import com.pelvavex.live.bean.ZGLSuggestTypeBean;
import com.pelvavex.live.biz.BackendTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback: the types offered, then a submitted suggestion reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ZGLFeedbackPresenterImplTest extends BackendTestBase {

    private List<ZGLSuggestTypeBean> types;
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
        room.suggestType(1, 7, "Video stutters", false).suggestType(1, 8, "Other", true).suggestType(2, 9, "Web only", false);
        ZGLFeedbackPresenterImpl presenter = new ZGLFeedbackPresenterImpl(context);
        presenter.attachView(view);
        presenter.getData(1);
        idleUntil(() -> types != null);
        assertEquals(2, types.size());
        assertEquals("Video stutters", types.get(0).name);

        presenter.postFeedback("The picture froze twice", String.valueOf(types.get(0).id));
        idleUntil(() -> posted);
        assertEquals("The picture froze twice", room.suggestions().get(0).get("content"));
        assertEquals("7", room.suggestions().get(0).get("suggest_type"));
    }
}
