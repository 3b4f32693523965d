package com.pelvavex.live.bean;

/**
 * data of POST api/v1/users (room login): the token and the user's id in the room, and the room's
 * type. The SDK also keeps the password and name it logged in with.
 */
public class ZGLUserBean {
    public String access_token;
    public String uuid;
    public String userPassword;
    public String userName;
    public int room_type;//0:大班课 1:小班课

    public ZGLUserBean(String access_token, String uuid, String userPassword) {
        this.access_token = access_token;
        this.uuid = uuid;
        this.userPassword = userPassword;
    }

    public ZGLUserBean(String access_token, String uuid, String userPassword, String userName) {
        this(access_token, uuid, userPassword);
        this.userName = userName;
    }

    /**
     * Only 0 and 1 name a room type; any other value is UNDEFINED.
     */
    public ZGLEnumRoomType getRoomType() {
        if (room_type == 0) {
            return ZGLEnumRoomType.BC;
        } else if (room_type == 1) {
            return ZGLEnumRoomType.SC;
        }
        return ZGLEnumRoomType.UNDEFINED;
    }
}
