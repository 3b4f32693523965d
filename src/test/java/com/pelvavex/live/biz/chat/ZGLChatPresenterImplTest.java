/*
 * Logs in, posts 25 chat lines through the Retrofit chat call, then loads history through
 * ZGLChatPresenterImpl twice. The first request starts from "0" and the second from the id of the
 * first page's last row. The page field is shared between the view callbacks and refresh(). It is
 * cleared before each request, so the wait cannot end on the previous page.
 */
package com.pelvavex.live.biz.chat;

import static org.junit.Assert.assertEquals;

import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLChatHistoryBean;
import com.pelvavex.live.bean.ZGLMqttBean;
import com.pelvavex.live.bean.ZGLMqttChatBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLUserBean;
import com.pelvavex.live.biz.BackendTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat history: what was sent to the room comes back, newest first, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class ZGLChatPresenterImplTest extends BackendTestBase {

    /**
     * Written by the view callbacks and read by refresh() once it is non-null.
     */
    private List<ZGLChatHistoryBean> page;

    private final ZGLChatContract.View view = new ZGLChatContract.View() {
        public void onRequestStart() { }
        public void onRequestComplete() { }
        public void onRequestError(int code, String msg) { }
        public void onRequestNetOff() { }
        // An empty history still sets page, so refresh() also returns when nothing is found.
        public void showEmpty() { page = new ArrayList<>(); }
        public void showNoMore() { }
        public void showChatHistoryRefreshData(List<ZGLChatHistoryBean> historyList) { page = historyList; }
        public void showChatHistoryMoreData(List<ZGLChatHistoryBean> historyList) { }
        public void showSourceData(List<ZGLMqttChatBean> sourceList) { }
    };

    /**
     * Posts one text part under the topic "chat/student_message_create". blockingFirst() finishes
     * each post before the next, so the server's order is the order of the lines.
     */
    private void send(ZGLUserBean user, String text) {
        ZGLMqttContentDataBean part = new ZGLMqttContentDataBean(text, "txt");
        List<ZGLMqttContentDataBean> content = new ArrayList<>();
        content.add(part);
        ZGLMqttChatBean chat = new ZGLMqttChatBean("Ann", "2026-12-17 10:00:00", "student", content, null, user.uuid, ROOM_NUM, "", null);
        ZGLRetrofitManager.getInstance(context).postChat(new ZGLMqttBean<>("chat/student_message_create", chat)).blockingFirst();
    }

    private List<ZGLChatHistoryBean> refresh(String lastId) throws Exception {
        page = null;
        ZGLChatPresenterImpl presenter = new ZGLChatPresenterImpl(context);
        presenter.attachView(view);
        // as ZGLLiveChatFragment.doRefresh: (last row's id or "0", "desc", room code, 0)
        presenter.getChatHistoryRefreshData(lastId, "desc", ROOM_CODE, 0L);
        idleUntil(() -> page != null);
        return page;
    }

    @Test
    public void historyPagesWhatWasSent() throws Exception {
        ZGLUserBean user = login("stu-1", "Ann");
        for (int i = 1; i <= 25; i++) {
            send(user, "line " + i);
        }
        List<ZGLChatHistoryBean> first = refresh("0");
        assertEquals(20, first.size());
        assertEquals("line 25", first.get(0).content.data.content.get(0).data);
        assertEquals("line 6", first.get(19).content.data.content.get(0).data);
        List<ZGLChatHistoryBean> second = refresh(String.valueOf(first.get(19).id));
        assertEquals(5, second.size());
        assertEquals("line 1", second.get(4).content.data.content.get(0).data);
        // The sender's uuid comes back in each history entry.
        assertEquals("stu-1", second.get(4).content.data.uuid);
    }
}
