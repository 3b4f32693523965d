/*
 * Describes one whiteboard page: its own id, the board it belongs to, file and background urls, a
 * position string, and an optional nested live record. equals and hashCode both combine page_id
 * and board_id, which ZGLWbListBean.contains relies on, so a page is identified by the pair, not
 * by page_id alone.
 */
package com.pelvavex.live.bean;

import android.text.TextUtils;

import java.util.Objects;

/**
 * 白板 page_list 单个对象
 */

public class ZGLWbListDetailBean {

    private String board_id;
    private String file_url;
    private String page_id;//唯一id
    private String page_pos;
    private String url_background;
    private LiveBean live;

    /**
     * The only constructor takes the page id. The other fields start null and are filled by
     * setters, as ZGLWbListBean.contains does with board_id.
     */
    public ZGLWbListDetailBean(String page_id) {
        this.page_id = page_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZGLWbListDetailBean that = (ZGLWbListDetailBean) o;
        return Objects.equals(page_id, that.page_id) && Objects.equals(board_id, that.board_id);
    }

    public String getBoard_id() {
        return board_id;
    }

    public String getFile_url() {
        return file_url;
    }

    /**
     * Yields 0 when there is no live record, when its version text is blank, or when that text
     * does not parse as an int; the empty catch leaves the preset 0 in place.
     */
    public int getLiveVersion() {
        if (live == null || TextUtils.isEmpty(live.getVersion())) {
            return 0;
        }
        int version = 0;
        try {
            version = Integer.parseInt(live.getVersion());
        } catch (Exception e) {
        }
        return version;
    }

    public String getPage_id() {
        return page_id;
    }

    public String getPage_pos() {
        return page_pos;
    }

    public String getUrl_background() {
        return url_background;
    }

    @Override
    public int hashCode() {
        return Objects.hash(page_id, board_id);
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setPage_pos(String page_pos) {
        this.page_pos = page_pos;
    }

    public void setUrl_background(String url_background) {
        this.url_background = url_background;
    }

    public class LiveBean {
        private String create_time;
        private String sequence;
        private String version;

        public String getCreate_time() {
            return create_time;
        }

        public String getVersion() {
            return sequence;
        }
    }

}
