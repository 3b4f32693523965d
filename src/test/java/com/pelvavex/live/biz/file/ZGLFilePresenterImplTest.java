/*
 * Shares two files with the room, only one of them open, and checks that
 * ZGLFilePresenterImpl.getData reports just the open file. The test also checks that the open
 * file's first page image is the stored page.
 */
package com.pelvavex.live.biz.file;

import static org.junit.Assert.assertEquals;

import com.pelvavex.live.bean.ZGLLiveFileBean;
import com.pelvavex.live.biz.BackendTestBase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room files: the files the teacher opened to the room. */
@RunWith(RobolectricTestRunner.class)
public class ZGLFilePresenterImplTest extends BackendTestBase {

    /**
     * Null until showData runs.
     */
    private List<ZGLLiveFileBean> shown;

    private final ZGLFileContract.View view = new ZGLFileContract.View() {
        public void showData(List<ZGLLiveFileBean> data) { shown = data; }
        public void showNoMore() { }
        public void showEmpty() { }
        public void onRequestStart() { }
        public void onRequestError(int code, String message) { }
        public void onRequestComplete() { }
        public void onRequestNetOff() { }
    };

    @Test
    public void openFilesOnly() throws Exception {
        login("stu-1", "Ann");
        // putFile returns the stored page's address, and both shared files list it as their only
        // page image.
        String page = backend.putFile("files/ch1/1.png", new byte[]{1, 2, 3});
        // The last argument is true here and false for answers.pdf, and only this file must be
        // listed.
        room.shareFile("chapter1.pdf", backend.baseUrl() + "files/ch1.pdf", Arrays.asList(page), true);
        room.shareFile("answers.pdf", backend.baseUrl() + "files/answers.pdf", Arrays.asList(page), false);
        ZGLFilePresenterImpl presenter = new ZGLFilePresenterImpl(context);
        presenter.attachView(view);
        presenter.getData();
        idleUntil(() -> shown != null);
        assertEquals(1, shown.size());
        assertEquals("chapter1.pdf", shown.get(0).name);
        // The page image comes back exactly as it was shared.
        assertEquals(page, shown.get(0).img.get(0));
    }
}
