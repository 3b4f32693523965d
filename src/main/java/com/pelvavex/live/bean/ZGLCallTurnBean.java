/*
 * Holds a TURN server address and its user name and password as three strings.
 */
package com.pelvavex.live.bean;

public class ZGLCallTurnBean {

    public String turn_pwd;
    public String turn_server;
    public String turn_user;
}
