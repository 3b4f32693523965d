/*
 * Display data for one shown gift: the g_ values for the gift's image, name and count, and the
 * u_head and u_nick values, each read and written through plain getters and setters.
 */
package com.pelvavex.live.bean;

/**
 * 礼物展示信息
 */
public class ZGLGiftShowBean {

    private int g_id;
    private String g_img;
    private String g_name;
    private int g_num;
    private String u_head;
    private String u_nick;

    public String getG_img() {
        return g_img;
    }

    public void setG_img(String g_img) {
        this.g_img = g_img;
    }

    public String getG_name() {
        return g_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public int getG_num() {
        return g_num;
    }

    public void setG_num(int g_num) {
        this.g_num = g_num;
    }

    public String getU_head() {
        return u_head;
    }

    public void setU_head(String u_head) {
        this.u_head = u_head;
    }

    public String getU_nick() {
        return u_nick;
    }

    public void setU_nick(String u_nick) {
        this.u_nick = u_nick;
    }
}
