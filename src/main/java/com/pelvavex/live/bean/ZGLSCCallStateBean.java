package com.pelvavex.live.bean;

/**
 * data of GET api/v1/users?type= and api/v1/check_calling. No caller reads a field of it yet.
 */
public class ZGLSCCallStateBean {
}
