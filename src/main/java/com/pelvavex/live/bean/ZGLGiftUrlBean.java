package com.pelvavex.live.bean;

/**
 * data of GET api/v2/gifts: where the gift list JSON file is, and its version.
 */
public class ZGLGiftUrlBean {
    private String file_url;

    public String getFile_url() {
        return file_url;
    }
}
