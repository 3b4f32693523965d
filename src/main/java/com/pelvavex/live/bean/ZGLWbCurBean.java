/*
 * Pairs a room number with a sequence string, both kept as raw text with plain accessors and a
 * toString that quotes each value; unlike ZGLWbBean.getSequence, nothing here parses the sequence
 * to an int.
 */
package com.pelvavex.live.bean;

/**
 * 白板当前页数据
 */
public class ZGLWbCurBean {
    private String room_no;
    private String sequence;

    public String getRoom_no() {
        return room_no;
    }

    public String getSequence() {
        return sequence;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "ZGLWbCurBean{" +
                "room_no='" + room_no + '\'' +
                ", sequence='" + sequence + '\'' +
                '}';
    }
}
