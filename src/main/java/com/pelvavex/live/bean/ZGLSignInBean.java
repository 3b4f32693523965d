package com.pelvavex.live.bean;

/**
 * data of the yes/no checks (sign_in, sign_check, check_handsup, record_check): active = yes.
 */
public class ZGLSignInBean {
    public boolean active;
}
