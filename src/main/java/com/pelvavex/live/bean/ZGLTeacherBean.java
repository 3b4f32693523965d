package com.pelvavex.live.bean;

/**
 * data of GET api/v1/get_teacher_info: the room's teacher.
 */
public class ZGLTeacherBean {
    public String uuid;
    public String nickname;
    public String desc;
    public String pic;
}
