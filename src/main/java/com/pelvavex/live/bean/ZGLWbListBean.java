/*
 * Represents one whiteboard shelf: a board with its own id and an ordered list of
 * ZGLWbListDetailBean pages. Equality and hashing use only id, so two instances with the same id
 * but different pages count as the same shelf in sets and lists. contains decides page membership
 * through the page bean's equals, which needs both the page id and the board id to match.
 */
package com.pelvavex.live.bean;

import java.util.List;
import java.util.Objects;

import common.StringUtils;

/**
 * 白板书架 对象
 */
public class ZGLWbListBean {

    private String create_time;
    private String doc_id;
    private String id;
    /**
     * nickname is typed Object, so whatever value arrives is stored without conversion.
     */
    private Object nickname;
    /**
     * page_count is a separate number and is not checked against the size of page_list.
     */
    private int page_count;
    private String update_time;
    private String uuid;
    private List<ZGLWbListDetailBean> page_list;

    public boolean contains(String pageId) {
        if (StringUtils.isEmpty(pageId)) {
            return false;
        }
        // The check relies on ZGLWbListDetailBean.equals, which compares both page_id and
        // board_id, so the probe carries this shelf's id as its board id.
        ZGLWbListDetailBean probe = new ZGLWbListDetailBean(pageId);
        probe.setBoard_id(id);
        // Example: on shelf b1, contains("p7") is true only if the list holds a page with page_id
        // p7 and board_id b1; a p7 page with a null or other board_id does not match.
        return !StringUtils.isEmpty(page_list) && page_list.contains(probe);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZGLWbListBean that = (ZGLWbListBean) o;
        return Objects.equals(id, that.id);
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public String getId() {
        return id;
    }

    public Object getNickname() {
        return nickname;
    }

    public int getPage_count() {
        return page_count;
    }

    public List<ZGLWbListDetailBean> getPage_list() {
        return page_list;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(Object nickname) {
        this.nickname = nickname;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setPage_list(List<ZGLWbListDetailBean> page_list) {
        this.page_list = page_list;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
