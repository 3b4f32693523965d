/*
 * Serializable courseware document entry. Its 0/1 int flags are read through the boolean helpers;
 * the JSON key "private" maps to privateX because a keyword cannot be a field name. doc_type picks
 * the list icon, and equality and hashing use id alone.
 */
package com.pelvavex.live.bean;

import com.google.gson.annotations.SerializedName;

import com.pelvavex.live.R;

import java.io.Serializable;
import java.util.List;

/**
 * 课件资料
 */
public class ZGLLiveFileBean implements Serializable {

    public String id;
    public String name;
    public String room_id;
    public String room_uuid;
    public String link;
    public String type;
    public String hash;
    public List<String> img;
    public int is_open;
    public String time;
    public int is_titlebook;


    /**
     * 0 = 公开
     */
    @SerializedName("private")
    public int privateX;
    public String files_size;
    /**
     * 文档类型，决定展示的图标
     */
    public int doc_type;

    /**
     * is_material
     * 1 = 是教材
     */
    public int is_material;
    public String nickname;

    /**
     * 是否是当前课堂中打开了的titleBook
     */
    public boolean isCurOpenTitleBook() {
        // True only when both is_titlebook and is_open are 1.
        return isTitleBook() && isCurOpen();
    }

    /**
     * 当前是否开启
     */
    public boolean isCurOpen() {
        return 1 == is_open;
    }

    public boolean isTitleBook() {
        return 1 == is_titlebook;
    }

    public boolean isPublic() {
        // Only 0 counts as public; any other value is treated as private.
        return 0 == privateX;
    }

    public boolean isMaterial() {
        return 1 == is_material;
    }

    /**
     * 不同的文档类型展示不同的图标
     */
    public int getTypeImageResource() {
        // pdf is the default, so doc_type 1 and any value outside 2–4, for example 0 or 7, show
        // the pdf icon.
        int resId = R.mipmap.zgl_ic_file_type_pdf;
        switch (doc_type) {
            case 1:
                break;
            case 2:
                resId = R.mipmap.zgl_ic_file_type_doc;
                break;
            case 3:
                resId = R.mipmap.zgl_ic_file_type_excel;
                break;
            case 4:
                resId = R.mipmap.zgl_ic_file_type_ppt;
                break;
        }
        return resId;
    }

    public int is_courseware;

    /**
     * 按id比较
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ZGLLiveFileBean) {
            ZGLLiveFileBean liveFileBean = (ZGLLiveFileBean) o;
            // Only id is compared; the other file's id must be non-null.
            return liveFileBean.id.equals(id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null id hashes to 0, matching the id-only equals.
        return id == null ? 0 : id.hashCode();
    }
}
