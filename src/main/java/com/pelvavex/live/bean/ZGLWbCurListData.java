/*
 * Bundles the result of a ZGLWbBean lookup: the shelf that holds a page, the page itself, and its
 * index within that shelf's page list.
 */
package com.pelvavex.live.bean;

/**
 * 当前白板详细数据
 */
public class ZGLWbCurListData {

    private ZGLWbListBean listBean;

    private ZGLWbListDetailBean detailBean;

    /**
     * Counts from 0 within the shelf's page_list, not across the whole board.
     */
    private int curPos;

    public ZGLWbCurListData() {
    }

    public ZGLWbCurListData(ZGLWbListBean listBean, ZGLWbListDetailBean detailBean, int curPos) {
        this.listBean = listBean;
        this.detailBean = detailBean;
        this.curPos = curPos;
    }

    public int getCurPos() {
        return curPos;
    }

    public ZGLWbListDetailBean getDetailBean() {
        return detailBean;
    }

    public String getFile_url() {
        // Gives an empty string when no page is set, as after the no-argument constructor, so
        // callers need no null check on the page bean.
        if (detailBean == null) {
            return "";
        }
        return detailBean.getFile_url();
    }

    public ZGLWbListBean getListBean() {
        return listBean;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    public void setDetailBean(ZGLWbListDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public void setListBean(ZGLWbListBean listBean) {
        this.listBean = listBean;
    }
}
