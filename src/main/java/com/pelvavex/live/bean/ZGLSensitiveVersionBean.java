package com.pelvavex.live.bean;

/**
 * data of GET api/user/getVersion: version of the sensitive word list.
 */
public class ZGLSensitiveVersionBean {
    public String version;
}
