/*
 * Holds a countdown's start, length, type and status. The getters return start_time and time
 * multiplied by 1000, so a time of 90 gives 90000.
 */
package com.pelvavex.live.bean;

public class ZGLScCountDownBean {
    public int type;
    public int status;
    public long start_time;
    public long time;

    public ZGLScCountDownBean(long start_time, long time, int type, int status) {
        this.start_time = start_time;
        this.time = time;
        this.type = type;
        this.status = status;
    }

    public long getDurationTime() {
        return time * 1000;
    }

    public long getServerTime() {
        return start_time * 1000;
    }

    /**
     * Status 1, 2 and 3 give on, off and invalid, and only type 1 counts as up.
     */
    public boolean isInvalid() {
        return status == 3;
    }

    public boolean isOff() {
        return status == 2;
    }

    public boolean isOn() {
        return status == 1;
    }

    public boolean isUp() {
        return type == 1;
    }
}
