/*
 * One piece of a chat message body: a data string tagged with a type, where "image" marks a
 * picture.
 */
package com.pelvavex.live.bean;

import java.io.Serializable;

public class ZGLMqttContentDataBean implements Serializable {
    public ZGLMqttContentDataBean(String data, String type) {
        this.data = data;
        this.type = type;
    }

    public String data;
    public String type;

    /**
     * Two pieces are alike only when neither is an image; the argument must not be null.
     */
    public boolean isAlike(ZGLMqttContentDataBean data){
        //都为文本消息，为相似消息,有图片消息则不一样
        return !isImage() && !data.isImage();
    }

    public boolean isImage(){
        return "image".equals(type);
    }

}
