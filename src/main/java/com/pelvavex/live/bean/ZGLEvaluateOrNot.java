package com.pelvavex.live.bean;

/**
 * data of GET api/v1/appraise_check: has this user evaluated the lesson, and has the dialog been
 * popped to them already.
 */
public class ZGLEvaluateOrNot {
    public int is_done;
    public int is_pop;

    public boolean isDone() {
        return is_done == 1;
    }

    public boolean isPop() {
        return is_pop == 1;
    }
}
