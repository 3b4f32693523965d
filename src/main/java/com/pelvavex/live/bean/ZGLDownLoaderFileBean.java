/*
 * One file inside a download, tied to its parent by code. It holds the source URL, local path,
 * status, extension id and wb_index. getName derives a file name from the URL, with wb_index
 * choosing how. Equality uses code, URL and wb_index; the hash uses code and URL.
 */
package com.pelvavex.live.bean;

import java.util.Objects;

public class ZGLDownLoaderFileBean {

    private String downloadPath;
    private String downloadUrl;
    private Long id;
    private String code;

    private String extensionId;
    private int status;
    private int wb_index;

    public ZGLDownLoaderFileBean(Long id, String code, String downloadUrl, int status,
                                 String extensionId, int wb_index, String downloadPath) {
        this.downloadPath = downloadPath;
        this.downloadUrl = downloadUrl;
        this.id = id;
        this.code = code;
        this.extensionId = extensionId;
        this.status = status;
        this.wb_index = wb_index;
    }

    public ZGLDownLoaderFileBean() {
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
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

    public String getExtensionId() {
        return this.extensionId;
    }

    public void setExtensionId(String extensionId) {
        this.extensionId = extensionId;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWb_index() {
        return this.wb_index;
    }

    public void setWb_index(int wb_index) {
        this.wb_index = wb_index;
    }

    public String getName() {

        if (wb_index > 0) {
            return downloadUrl.replaceAll("http://", "")
                    .replaceAll("https://", "");
        } else {
            return downloadUrl.substring(downloadUrl.lastIndexOf("/"), downloadUrl.length());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // getClass comparison means an instance of a subclass is never equal to an instance of
        // this class.
        if (o == null || getClass() != o.getClass())
            return false;
        ZGLDownLoaderFileBean that = (ZGLDownLoaderFileBean) o;
        // code and downloadUrl must be non-null on this object for the comparison.
        boolean equals = code.equals(that.code) && downloadUrl.equals(that.downloadUrl)
                && wb_index == that.wb_index;
        return equals;
    }

    @Override
    public int hashCode() {
        // wb_index is left out of the hash. Equal objects still share a hash, and entries that
        // differ only in wb_index land in the same bucket.
        return Objects.hash(code, downloadUrl);
    }
}
