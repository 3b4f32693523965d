/*
 * Maps a student's role code to a state: 2 gives Waiting, 3 gives Doing, and 1 or any other value
 * gives Listening.
 */
package com.pelvavex.live.bean;

public class ZGLScStateHttpBean {
    public int stu_role;

    public ZGLEnumScStuState getStateEnum() {
        ZGLEnumScStuState stateEnum = ZGLEnumScStuState.Listening;
        if (stu_role == 1) {
            stateEnum = ZGLEnumScStuState.Listening;
        } else if (stu_role == 3) {
            stateEnum = ZGLEnumScStuState.Doing;
        } else if (stu_role == 2) {
            stateEnum = ZGLEnumScStuState.Waiting;
        }


        return stateEnum;
    }

}
