/*
 * Builds a styled chat or notice line as a SpannableStringBuilder from MQTT message parts. A
 * caller gets a new instance from getInstance, chains setters that store header and style
 * settings, and then calls build. build writes a header (an announcement flag, or the nickname
 * section chosen by message type) and then walks the content list, turning text, emoji, mention
 * and image parts into spans. For most message types, image parts are not drawn inline; their URL
 * and size go out through OnImageDataListener. The context and the two default colours are static,
 * so all instances share them and each getInstance call resets the colours.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumMqttType;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;

import java.util.List;

import common.StringUtils;

public class ZGLMqttMsgProcessor {

    private static final String TAG = ZGLMqttMsgProcessor.class.getSimpleName();

    private boolean mIsSmallClass;

    /**
     * Static, so a colour set through nicknameColor or contentColor on one instance applies to
     * every other instance until the next getInstance call restores the resource defaults.
     */
    private static int mContentColor, mNickNameColor;

    /**
     * A value of zero or below means no truncation; appendNickName cuts the name only when this is
     * positive.
     */
    private int mNickNameLengthLimit = -1; //昵称最大长度
    private String mNickName;
    private String mRoomIdDesc; //房间号
    private String mUserType;

    private List<ZGLMqttContentDataBean> mDataBeanList;
    /**
     * Defaults to QA, which appendNickName handles in none of its branches, so a QA line starts
     * straight with its content.
     */
    private ZGLEnumMqttType mMqttType = ZGLEnumMqttType.QA;

    private String mCreatedTime = "";
    private int mCreatedTimeColor;

    /**
     * Application context, set by getInstance; every resource lookup in this class depends on it,
     * so no builder method works before getInstance has run.
     */
    private static Context mContext;

    private boolean mIsAnnounceInChat; //聊天区公告

    private OnImageDataListener mOnImageDataListener;

    /**
     * Receives each image part from build for types other than NEWAnswer and NEWAnnounce, because
     * those image parts are not placed into the span text here.
     */
    public interface OnImageDataListener {

        void onImage(String url, int width, int height);

    }

    public ZGLMqttMsgProcessor imageListener(OnImageDataListener onImageDataListener) {

        mOnImageDataListener = onImageDataListener;

        return this;
    }

    private ZGLMqttMsgProcessor() {

    }

    /**
     * Each call overwrites the shared static context and both default colours, then returns a new
     * instance with every other setting at its default.
     */
    public static ZGLMqttMsgProcessor getInstance(Context context) {

        mContext = context.getApplicationContext();
        mContentColor = mContext.getResources().getColor(R.color.color_333333);
        mNickNameColor = mContext.getResources().getColor(R.color.color_99999a);

        return new ZGLMqttMsgProcessor();
    }

    public ZGLMqttMsgProcessor mqttType(ZGLEnumMqttType mqttType) {

        mMqttType = mqttType;

        return this;
    }

    public ZGLMqttMsgProcessor content(List<ZGLMqttContentDataBean> contentBeanList) {

        mDataBeanList = contentBeanList;

        return this;
    }

    public ZGLMqttMsgProcessor isAnnounceInChat(boolean isAnnounceInChat) {

        mIsAnnounceInChat = isAnnounceInChat;

        return this;
    }

    /**
     * Ignored once smallClass(true) has been set, so call order matters: call this before
     * smallClass if the colour should take effect. The value goes into a static field that all
     * instances share.
     */
    public ZGLMqttMsgProcessor nicknameColor(int nickNameColor) {

        if (!mIsSmallClass)
            mNickNameColor = nickNameColor;

        return this;
    }

    /**
     * The same call-order rule and shared static field apply as in nicknameColor.
     */
    public ZGLMqttMsgProcessor contentColor(int contentColor) {

        if (!mIsSmallClass)
            mContentColor = contentColor;

        return this;
    }

    public ZGLMqttMsgProcessor createdTimeColor(int createdTimeColor) {

        mCreatedTimeColor = createdTimeColor;

        return this;
    }

    public ZGLMqttMsgProcessor nickName(String nickName) {

        nickName = ZGLUtils.processNickname(nickName);

        mNickName = nickName;

        return this;
    }

    public ZGLMqttMsgProcessor nickNameLengthLimit(int limit) {

        mNickNameLengthLimit = limit;

        return this;
    }

    public ZGLMqttMsgProcessor roomIdDesc(String roomIdDesc) {

        mRoomIdDesc = roomIdDesc;

        return this;
    }

    public ZGLMqttMsgProcessor createdTime(String createdTime) {

        mCreatedTime = createdTime;

        return this;
    }

    public ZGLMqttMsgProcessor smallClass(boolean isSmallClass) {

        mIsSmallClass = isSmallClass;

        return this;
    }

    public ZGLMqttMsgProcessor userType(String userType) {

        mUserType = userType;

        return this;
    }

    /**
     * Writes the header that comes before the content. Only CHAT_LIVE and CHAT_BACK with a
     * non-empty nickname get a role badge and a name; NEWAnswer, ANNOUNCE and NEWAnnounce each get
     * their own header, and every other type gets none.
     */
    private void appendNickName(ZGLSpanUtils spanUtils) {

        if ((mMqttType == ZGLEnumMqttType.CHAT_LIVE || mMqttType == ZGLEnumMqttType.CHAT_BACK) && !TextUtils.isEmpty(mNickName)) {
            // A teacher, assistant or host role adds a badge image, looked up by mipmap name in a
            // small-class or regular variant; any other role adds nothing.
            if (!StringUtils.isEmpty(mUserType)) {
                if ("teacher".equals(mUserType)) {
                    String userTypeName = mIsSmallClass ? "zgl_ic_usertype_teacher" : "zgl_ic_user_teacher";
                    spanUtils.appendImage(getBitmap(userTypeName), 2).appendSpace(10);
                } else if ("assistant".equals(mUserType)) {
                    String userTypeName = mIsSmallClass ? "zgl_ic_usertype_assist" : "zgl_ic_user_assist";
                    spanUtils.appendImage(getBitmap(userTypeName), 2).appendSpace(10);
                } else if ("host".equals(mUserType)) {
                    String userTypeName = mIsSmallClass ? "zgl_ic_usertype_host" : "zgl_ic_user_host";
                    spanUtils.appendImage(getBitmap(userTypeName), 2).appendSpace(10);
                }
            }

            //直播间
            if (mMqttType == ZGLEnumMqttType.CHAT_LIVE) {

                if (mIsSmallClass) {
                    spanUtils.append(mNickName + " " + mCreatedTime).setForegroundColor(mContext.getResources().getColor(R.color.color_d9d9d9));
                } else {
                    String nickName = mNickName;

                    // With a positive limit the name is cut and marked with an ellipsis, so limit
                    // 5 turns abcdefgh into abcde...; neither the room description nor the colon
                    // is added in this case.
                    if (mNickNameLengthLimit > 0) {
                        nickName = nickName.length() > mNickNameLengthLimit ? (nickName.substring(0, mNickNameLengthLimit) + "...") : nickName;
                        spanUtils.append(nickName);

                    } else {
                        // Without a limit, a room description of 101 makes the name show as
                        // name(101), followed by a full-width colon.
                        if (!StringUtils.isEmpty(mRoomIdDesc)) {
                            nickName = mNickName + "(" + mRoomIdDesc + ")";
                        }

                        spanUtils.append(nickName + "：");
                    }
                    // 直播间昵称后不换行
                    spanUtils.setForegroundColor(mNickNameColor);
                    // Returning here skips appendLine, so in the regular live room the content
                    // continues on the same line as the name.
                    return;
                }

                //回放
            } else if (mMqttType == ZGLEnumMqttType.CHAT_BACK) {
                spanUtils.append(mNickName + " " + mCreatedTime).setForegroundColor(mContext.getResources().getColor(R.color.color_99999a));
            }

            // Small-class live headers and playback headers end here with a line break, so their
            // content starts on the next line.
            spanUtils.appendLine();

            //问题
        } else if (mMqttType == ZGLEnumMqttType.NEWAnswer) { //老师回复了你
            // An empty nickname falls back to a generic teacher label.
            String teacherName = TextUtils.isEmpty(mNickName) ? "老师" : mNickName;
            spanUtils.append(teacherName + "回复了你:").setForegroundColor(mContentColor);
            //公告
        } else if (mMqttType == ZGLEnumMqttType.ANNOUNCE) {
            // Without a created time, the announcement gets no header line at all.
            if (TextUtils.isEmpty(mCreatedTime))
                return;
            spanUtils.append(mNickName + "  " + mCreatedTime).appendLine();
        } else if (mMqttType == ZGLEnumMqttType.NEWAnnounce) {
            spanUtils.append("公告").setForegroundColor(mContext.getResources().getColor(R.color.color_FF895F)).append(" ").append(mNickName).appendLine();
        }
    }

    public SpannableStringBuilder build() {

        boolean isSmallClass = mIsSmallClass;

        ZGLSpanUtils spanUtils = new ZGLSpanUtils(mContext);

        // An in-chat announcement replaces the nickname header entirely with a red flag image and
        // a bold label.
        if (mIsAnnounceInChat) {
            spanUtils.appendImage(getBitmap("zgl_ic_announce_flag_red"), 2).appendSpace(5);
            spanUtils.append("公告：").setBold().setForegroundColor(mContext.getResources().getColor(R.color.color_FF8F68));
        } else {
            appendNickName(spanUtils);
        }

        // With a null or empty content list, only the header is returned.
        if (mDataBeanList == null || mDataBeanList.size() == 0) {
            return spanUtils.create();
        }

        for (int i = 0; i < mDataBeanList.size(); i++) {

            ZGLMqttContentDataBean mqttContentDataBean = mDataBeanList.get(i);

            // Types other than image, @, face and text are skipped without output.
            switch (mqttContentDataBean.type) {
                case "image":
                    String rawData = String.valueOf(mqttContentDataBean.data);

                    // These two types show a bracketed text placeholder instead of passing the
                    // image to the listener.
                    if (mMqttType == ZGLEnumMqttType.NEWAnswer || mMqttType == ZGLEnumMqttType.NEWAnnounce) {
                        spanUtils.append(" [图片] ").setForegroundColor(mContentColor);
                    } else {
                        appendImage(rawData);
                    }

                    break;
                case "@":

                    try {
                        // The data is split at its last comma. For abc,def, the part before the
                        // comma (abc) is what is shown, as @abc in the mention colour. Data with
                        // no comma makes substring throw; the exception is caught, so nothing is
                        // appended.
                        String name = mqttContentDataBean.data.substring(mqttContentDataBean.data.lastIndexOf(",") + 1);

                        String nameHidden = mqttContentDataBean.data.substring(0, mqttContentDataBean.data.lastIndexOf(","));

                        spanUtils.append(" @" + nameHidden + " ").setForegroundColor(mContext.getResources().getColor(R.color.color_FF895F));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "face":

                    try {
                        String name = String.valueOf(mqttContentDataBean.data);

                        // data is used as a mipmap name; getBitmap returns null when the lookup or
                        // decoding fails.
                        spanUtils.appendImage(getBitmap(name), 2);
                    } catch (Exception e) {
                        spanUtils.append("");
                    }

                    break;
                case "text":

                    if (!StringUtils.isEmpty(mqttContentDataBean.data)) {
                        // Text is parsed as HTML; small class always shows it in white and ignores
                        // contentColor.
                        spanUtils.append(Html.fromHtml(mqttContentDataBean.data)).setForegroundColor(isSmallClass ? mContext.getResources().getColor(android.R.color.white) : mContentColor);
                    }

                    break;
                default:
                    break;
            }

        }

        return spanUtils.create();
    }

    /**
     * Expects data in the form url,width,height. Width and height replace the 150 by 100 defaults
     * only when both parse: url,300,200 gives 300 by 200, while url,300 or url,abc,200 keeps 150
     * by 100. Nothing is sent when there is no listener or the data is empty.
     */
    private void appendImage(String data) {

        if (!TextUtils.isEmpty(data)) {
            String url = null;
            int width = 150, heigth = 100;
            String[] array = data.split(",");


            if (array.length > 0) {

                url = array[0];
                try {
                    // 宽高都解析成功才生效
                    int parsedWidth = Integer.parseInt(array[1]);
                    heigth = Integer.parseInt(array[2]);
                    // Width is assigned only after height has parsed, so a failed height also
                    // leaves the width at its default.
                    width = parsedWidth;
                } catch (Exception e) {

                }
            }

            if (mOnImageDataListener != null) {
                mOnImageDataListener.onImage(url, width, heigth);
            }
        }

    }

    /**
     * 根据图片的文件名获取表情的资源id
     */
    public int getResId(String imgName) {

        int faceId = 0;

        if (TextUtils.isEmpty(imgName))
            return 0;

        // Removing .png lets a file name such as smile.png match the resource name smile.
        imgName = imgName.contains(".png") ? imgName.replace(".png", "") : imgName;

        // getIdentifier returns 0 when no mipmap has that name, so callers read 0 as not found.
        faceId = mContext.getResources().getIdentifier(imgName, "mipmap", mContext.getPackageName());

        return faceId;
    }

    /**
     * 根据图片的文件名获取对应资源的Bitmap
     */
    public Bitmap getBitmap(String imgName) {

        Bitmap bitmap = null;

        try {
            // Any exception during decoding is caught, so callers receive null instead of an
            // error.
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), getResId(imgName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
