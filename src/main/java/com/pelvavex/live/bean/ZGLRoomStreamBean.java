/*
 * Describes a room stream's addresses and its publish state.
 */
package com.pelvavex.live.bean;

public class ZGLRoomStreamBean {

    public String id;
    public String alive;
    public String vhost;
    public String ip;
    public String pageUrl;
    public String swfUrl;
    public String tcUrl;
    public String url;
    public String stream;
    public ZGLRoomStreamPublishBean publish;
    public String type;



    /**
     * True only when publish info exists and is active; missing publish info means no stream.
     */
    public boolean hasStream(){
        if(publish == null)
        {
            return false;
        }

        return publish.active;
    }

    public class ZGLRoomStreamPublishBean{
        public boolean active;
    }
}
