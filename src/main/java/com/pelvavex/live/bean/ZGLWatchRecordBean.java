/*
 * Holds one playback watch record as a getter and setter bean keyed by a Long id. It carries the
 * account, user, watch positions or times, creation time and watch type, all kept as strings. It
 * has the same fields as ZGLWatchRecordHttpBean plus the id. Its two full constructors differ only
 * in whether that id is set.
 */
package com.pelvavex.live.bean;

public class ZGLWatchRecordBean{

    /**
     * Boxed Long so it can stay null until assigned; the seven-argument constructor never sets it.
     */
    private Long id;
    /**
     * 账号唯一标识
     */
    private String account;

    /**
     * 用户唯一标识token
     */
    private String uuid;
    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 最多播放时的时间
     */
    private String max_watch;

    private String recently_watch;


    /**
     * 播放录播的时间
     */
    private String create_time;
    private String watch_type;

    /**
     * Leaves every field null; values then come in through the setters.
     */
    public ZGLWatchRecordBean() {
    }

    public ZGLWatchRecordBean(Long id, String account, String uuid, String nickname, String max_watch, String recently_watch, String create_time, String watch_type) {
        this.id = id;
        this.account = account;
        this.uuid = uuid;
        this.nickname = nickname;
        this.max_watch = max_watch;
        this.recently_watch = recently_watch;
        this.create_time = create_time;
        this.watch_type = watch_type;
    }

    /**
     * Leaves id null, unlike the eight-argument form.
     */
    public ZGLWatchRecordBean(String account, String uuid, String nickname, String max_watch, String recently_watch, String create_time, String watch_type) {
        this.account = account;
        this.uuid = uuid;
        this.nickname = nickname;
        this.max_watch = max_watch;
        this.recently_watch = recently_watch;
        this.create_time = create_time;
        this.watch_type = watch_type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMax_watch() {
        return max_watch;
    }

    public void setMax_watch(String max_watch) {
        this.max_watch = max_watch;
    }

    public String getRecently_watch() {
        return recently_watch;
    }

    public void setRecently_watch(String recently_watch) {
        this.recently_watch = recently_watch;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    public String getWatch_type() {
        return watch_type;
    }

    public void setWatch_type(String watch_type) {
        this.watch_type = watch_type;
    }


}
