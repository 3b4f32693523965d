package com.pelvavex.live.bean;

import java.util.List;

/**
 * data of GET api/v1/get_teacher: the room's teachers for private chat.
 */
public class ZGLTeacherListBeanWrapper {

    public List<ZGLTeacherListBean> list;
}
