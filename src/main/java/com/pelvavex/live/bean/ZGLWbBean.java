/*
 * Holds whiteboard state: the shelf list, with each shelf (ZGLWbListBean) carrying its pages, the
 * id of the page now shown, and a sequence string. The four lookups share one walk: shelves in
 * order, skipping those whose page list StringUtils.isEmpty flags, then pages by index, wrapping
 * the first match with its shelf and index in a ZGLWbCurListData. A blank key or no match gives
 * null. board_list must be set before a lookup with a non-blank key, because the loop reads it
 * directly.
 */
package com.pelvavex.live.bean;

import android.text.TextUtils;

import java.util.List;

import common.StringUtils;

/**
 * 白板对象
 */
public class ZGLWbBean {
    //完整的书架数据
    private List<ZGLWbListBean> board_list;
    //当前听课呈现的ppt页面id
    private String current_page;

    private String sequence;


    public List<ZGLWbListBean> getBoard_list() {
        return board_list;
    }

    /**
     * 根据当前听课id 查询关联的白板 数据
     */
    public ZGLWbCurListData getCurrentBoardData() {
        if (StringUtils.isEmpty(current_page)) {
            return null;
        }
        for (ZGLWbListBean listBean : board_list) {
            List<ZGLWbListDetailBean> page_list = listBean.getPage_list();
            if (StringUtils.isEmpty(page_list)) {
                continue;
            }
            // Example: with shelf A holding pages p1 and p2 and shelf B holding p3, a current_page
            // of p3 passes over A's pages and returns B, p3 and index 0. The index counts within
            // the shelf, not across all shelves.
            for (int i = 0; i < page_list.size(); i++) {
                ZGLWbListDetailBean detailBean=page_list.get(i);
                // equals is called on the known non-blank key, so pages with a null page_id simply
                // fail to match.
                if (current_page.equals(detailBean.getPage_id())) {
                    return new ZGLWbCurListData(listBean, detailBean,i);
                }
            }
        }
        return null;
    }

    /**
     * 根据白板背景图片路径获取白板详细数据
     */
    public ZGLWbCurListData getCurrentBoardDataByBgUrl(String bgUrl) {
        if (StringUtils.isEmpty(bgUrl)) {
            return null;
        }
        for (ZGLWbListBean listBean : board_list) {
            List<ZGLWbListDetailBean> page_list = listBean.getPage_list();
            if (StringUtils.isEmpty(page_list)) {
                continue;
            }
            for (int i = 0; i < page_list.size(); i++) {
                ZGLWbListDetailBean detailBean = page_list.get(i);
                // Only the background url is compared, and the first page with an equal url wins
                // even if later pages share it.
                if (bgUrl.equals(detailBean.getUrl_background())) {
                    return new ZGLWbCurListData(listBean, detailBean,i);
                }
            }
        }
        return null;
    }

    /**
     * 根据白板图片路径获取白板详细数据
     */
    public ZGLWbCurListData getCurrentBoardDataByWbUrl(String wbUrl) {
        if (StringUtils.isEmpty(wbUrl)) {
            return null;
        }
        for (ZGLWbListBean listBean : board_list) {
            List<ZGLWbListDetailBean> page_list = listBean.getPage_list();
            if (StringUtils.isEmpty(page_list)) {
                continue;
            }
            for (int i = 0; i < page_list.size(); i++) {
                ZGLWbListDetailBean detailBean = page_list.get(i);
                if (wbUrl.equals(detailBean.getFile_url())) {
                    return new ZGLWbCurListData(listBean, detailBean,i);
                }
            }
        }
        return null;
    }

    /**
     * 根据白板图片id获取白板详细数据
     */
    public ZGLWbCurListData getCurrentBoardDataByPageId(String boardPageId) {
        if (StringUtils.isEmpty(boardPageId)) {
            return null;
        }
        for (ZGLWbListBean listBean : board_list) {
            List<ZGLWbListDetailBean> page_list = listBean.getPage_list();
            if (StringUtils.isEmpty(page_list)) {
                continue;
            }
            for (int i = 0; i < page_list.size(); i++) {
                ZGLWbListDetailBean detailBean = page_list.get(i);
                if (boardPageId.equals(detailBean.getPage_id())) {
                    return new ZGLWbCurListData(listBean, detailBean,i);
                }
            }
        }
        return null;
    }

    public String getCurrent_page() {
        return current_page;
    }

    /**
     * Non-blank text that is not a valid int, such as "12a" or a value beyond the int range,
     * yields 0, the same as a missing sequence.
     */
    public int getSequence() {
        if(TextUtils.isEmpty(sequence)){
            return 0;
        }
        try {
            return Integer.parseInt(sequence);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setBoard_list(List<ZGLWbListBean> board_list) {
        this.board_list = board_list;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        // Prints the shelf count rather than the shelves, giving 0 when StringUtils.isEmpty flags
        // the list; sequence is left out.
        return "ZGLWbBean{" +
                "board_list=" + (StringUtils.isEmpty(board_list)?0:board_list.size()) +
                ", current_page='" + current_page + '\'' +
                '}';
    }
}
