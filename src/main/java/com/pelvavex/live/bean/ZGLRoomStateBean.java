/*
 * Wraps a room status code. Each helper tests one value from 0 to 4, so a status outside that
 * range makes all five return false.
 */
package com.pelvavex.live.bean;

public class ZGLRoomStateBean {
    public int status;//0:未开放(未上课)，1:可进行上课,2:上课中,3:已结束。4:失效(回看),


    //是否是直播中
    public boolean isOnline(){
        return status == 2;
    }

    //是否是已经开放教室
    public boolean isOpen(){
        return status == 1;
    }

    //是否是还未开课
    public boolean isNotYet(){
        return status == 0;
    }

    //是否已经结束的课
    public boolean isOver(){
        return status == 3;
    }

    //是否是失效的课(回看)
    public boolean isInvalid(){
        return status == 4;
    }
}
