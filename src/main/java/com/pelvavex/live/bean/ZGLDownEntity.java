package com.pelvavex.live.bean;

/**
 * A file being downloaded: where it comes from and where it is written.
 */
public class ZGLDownEntity {
    private String url;
    private String path;

    public ZGLDownEntity(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
