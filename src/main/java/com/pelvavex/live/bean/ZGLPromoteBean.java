package com.pelvavex.live.bean;

/**
 * A row of the promotion view: type ("qq", "minip", "text"), content, extra text and the
 * operation's id.
 */
public class ZGLPromoteBean {
    private String type;
    private String content;
    private String extra;
    private Integer id;

    public ZGLPromoteBean(String type, String content, String extra, Integer id) {
        this.type = type;
        this.content = content;
        this.extra = extra;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getId() {
        return id;
    }
}
