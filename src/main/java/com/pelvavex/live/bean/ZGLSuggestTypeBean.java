/*
 * Holds one suggestion category with an id, a name and a type code that isInputMode reads.
 */
package com.pelvavex.live.bean;

public class ZGLSuggestTypeBean {

    public int id;
    public int type;
    public String name;

    //是否需要输入弹框
    public boolean isInputMode() {
        return type == 1;
    }
}
