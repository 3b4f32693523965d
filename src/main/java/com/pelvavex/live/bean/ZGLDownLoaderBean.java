/*
 * Record of one offline download: code identifies the file, and the record also holds the room,
 * the local save directory, a status code, progress text, the room type and spare extension
 * strings. The status int (0 not downloaded, 1 downloaded, 2 downloading, 3 paused) is read
 * through the boolean helpers and getStatusEnum. Identity comes from code alone, for both equals
 * and hashCode. isLocalM3u8Exist checks whether the offline playlist file is present under
 * downloadPath.
 */
package com.pelvavex.live.bean;

import java.io.File;

/**
 * 记录下载信息
 */
public class ZGLDownLoaderBean {

    /**
     * Boxed so it can be null, as it is after the no-arg constructor.
     */
    private Long id;
    /**
     * 文件唯一识别符
     */
    private String code;
    private String roomName;
    //离线文件保存地址
    private String downloadPath;
    /**
     * 0 未下载，1 已下载，2 下载中，3 已暂停
     */
    private int status;
    private String progress;

    private String extensionId;
    private String roomType;
    private String extensionStr1;
    private String extensionStr2;
    private String extensionStr3;

    public ZGLDownLoaderBean(Long id, String code, String roomName,
                             String downloadPath, int status, String progress, String extensionId,
                             String roomType, String extensionStr1, String extensionStr2,
                             String extensionStr3) {
        this.id = id;
        this.code = code;
        this.roomName = roomName;
        this.downloadPath = downloadPath;
        this.status = status;
        this.progress = progress;
        this.extensionId = extensionId;
        this.roomType = roomType;
        this.extensionStr1 = extensionStr1;
        this.extensionStr2 = extensionStr2;
        this.extensionStr3 = extensionStr3;
    }

    /**
     * Leaves every field at its default: status 0 reads as not downloaded, and code is null.
     */
    public ZGLDownLoaderBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProgress() {
        return this.progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getExtensionId() {
        return this.extensionId;
    }

    public void setExtensionId(String extensionId) {
        this.extensionId = extensionId;
    }

    public String getRoomType() {
        return this.roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ZGLDownLoaderBean) {
            ZGLDownLoaderBean downLoaderBean = (ZGLDownLoaderBean) obj;
            // Only code is compared. The same file with a different status, path or progress still
            // counts as the same record, so set and list lookups find it after a state change.
            return downLoaderBean.code.equals(code);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null code hashes to 0; otherwise the code's own hash, which matches the code-only
        // equals.
        return code == null ? 0 : code.hashCode();
    }

    public String getRoomName() {
        return this.roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isDownloading() {
        // Each of these helpers tests one code: 2 downloading, 1 downloaded, 3 paused.
        return 2 == status;
    }

    public boolean isDownloaded() {
        return 1 == status;
    }

    public boolean isPaused() {
        return 3 == status;
    }

    public ZGLDownloadStatusEnum getStatusEnum() {

        // NOT is the default, so 0 and any value outside 1–3 map to it; status 5, for example,
        // gives NOT.
        ZGLDownloadStatusEnum statusEnum = ZGLDownloadStatusEnum.NOT;
        switch (status) {
            case 1:
                statusEnum = ZGLDownloadStatusEnum.DOWNLOADED;
                break;
            case 2:
                statusEnum = ZGLDownloadStatusEnum.DOWNLOADING;
                break;
            case 3:
                statusEnum = ZGLDownloadStatusEnum.PAUSED;
                break;
        }
        return statusEnum;
    }

    public String getExtensionStr1() {
        return this.extensionStr1;
    }

    public void setExtensionStr1(String extensionStr1) {
        this.extensionStr1 = extensionStr1;
    }

    public String getExtensionStr2() {
        return this.extensionStr2;
    }

    public void setExtensionStr2(String extensionStr2) {
        this.extensionStr2 = extensionStr2;
    }

    public String getExtensionStr3() {
        return this.extensionStr3;
    }

    public void setExtensionStr3(String extensionStr3) {
        this.extensionStr3 = extensionStr3;
    }

    /**
     * 检查离线内容文件，m3u8是否存在
     */
    public boolean isLocalM3u8Exist() {

        // downloadPath is joined without a separator, so it must end with one. "/a/b/" checks
        // "/a/b/local.m3u8", while "/a/b" would check "/a/blocal.m3u8". isFile is true only for an
        // existing regular file.
        return new File(downloadPath + "local.m3u8").isFile()
                && new File(downloadPath + "local.m3u8").exists();
    }
}
