/*
 * Renders a mixed chat list in a RecyclerView, with rows for live chat, replayed chat, logged-out
 * notices and lottery notices. Each row bean carries an int type. getItemViewType returns it,
 * onCreateViewHolder picks a layout from it, and onBindViewHolder fills the row according to its
 * holder class. Binding reads shared flags (landscape, small class, teacher-only, live mode),
 * which the setters change; only some setters refresh the list. A time label above a row is
 * decided by comparing the row's timestamp with one neighbour. The most recently bound image view
 * is kept so callers can reach it.
 */
package com.pelvavex.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLChatTypeLogoutBean;
import com.pelvavex.live.bean.ZGLChatTypeLotteryBean;
import com.pelvavex.live.bean.ZGLEnumMqttType;
import com.pelvavex.live.bean.ZGLMqttChatBean;
import com.pelvavex.live.bean.ZGLMqttChatMulTypeBean;
import com.pelvavex.live.bean.ZGLMqttChatReplyBean;
import com.pelvavex.live.biz.chat.ui.ZGLChatReplyFullActivity;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLMqttMsgProcessor;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLChatImageViewWrapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.AppUtils;
import common.EventMessage;
import common.EventBus2;
import common.StringUtils;

/**
 * Rows come from mData by position; the holder classes below all extend CommonViewHolder, so the
 * shared time label can be set on any row after the type-specific binding.
 */
public class ZGLMqttChatTypeAdapter extends RecyclerView.Adapter {

    /**
     * Used for resources, the isSelf check and the message processor; it is also cast to Activity
     * when a quoted reply is tapped, so that tap needs an Activity context.
     */
    private Context mContext;
    /**
     * Row list, edited in place by every mutator below. isShowTime compares a row with the next
     * index in live mode and with the previous index otherwise, so the order of this list decides
     * which neighbour counts.
     */
    private List<ZGLMqttChatMulTypeBean> mData;
    private boolean mIsLand;
    private boolean mIsPublic;
    /**
     * Scratch colours, recomputed on every chat-row bind and passed straight to the message
     * builder; their values carry nothing between rows.
     */
    private int nicknameColor;
    private int contentColor;
    /**
     * Set inside the image callback during binding, so it points at whichever row last received an
     * image, or stays null if none has.
     */
    private ZGLChatImageViewWrapper mChatImageViewWrapper;
    /**
     * When true, non-announcement messages from "student" or "supervise" senders other than the
     * current user are collapsed to zero height instead of being removed from the list.
     */
    private boolean isTeacherOnly;
    /**
     * Chooses the neighbour direction in isShowTime; set only through setTypeInfo.
     */
    private boolean mIsTypeLive;
    /**
     * Turns off the time label and the landscape bubble styling, switches the reply background,
     * and makes chat images report landscape.
     */
    private boolean mIsSmallClass;//是否是小班课

    /**
     * 直播类型，即直播，回看，已登出学员，抽奖
     */
    public static final int TYPE_CHAT_LIVE = 1;
    /**
     * These values are matched against each row's type; in onCreateViewHolder any value other than
     * 2, 3 or 4 falls through to the live chat layout.
     */
    public static final int TYPE_CHAT_BACK = 2;
    public static final int TYPE_LOGOUT = 3;
    public static final int TYPE_LOTTERY = 4;

    public ZGLMqttChatTypeAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }


    /**
     * Keeps the caller's list itself rather than a copy, so adds and removes made here change that
     * list too.
     */
    public ZGLMqttChatTypeAdapter(Context context, List<ZGLMqttChatMulTypeBean> mqttChatMsgBeanList) {
        mContext = context;
        mData = mqttChatMsgBeanList;
    }

    /**
     * No refresh is triggered; the new value applies from the next bind onward.
     */
    public void setIsSmallClass(boolean isSmallClass) {
        this.mIsSmallClass = isSmallClass;
    }

    /**
     * 清空公聊消息跟私聊消息
     */
    public void clear(boolean isPublic) {

        // Walks from the end so that removing index i never shifts the indices still to be
        // visited. clear(true) drops live rows whose isFromPublicNotRoom is false, plus every
        // logout and lottery row. clear(false) drops only live rows whose flag is true. Replay
        // rows (type 2) are never removed here.
        if (StringUtils.isEmpty(mData)) return;

        boolean clear = false;
        for (int i = mData.size() - 1; i >= 0; i--) {
            ZGLMqttChatMulTypeBean bean = mData.get(i);
            int type = bean.type;
            if (type == TYPE_CHAT_LIVE) {
                if (((ZGLMqttChatBean) bean.object).isFromPublicNotRoom() != isPublic) {
                    mData.remove(i);
                    clear = true;
                }
            } else {
                if (isPublic) {
                    if (type == TYPE_LOGOUT || type == TYPE_LOTTERY) {
                        mData.remove(i);
                        clear = true;
                    }
                }
            }
        }

        // A full refresh happens only if at least one row was removed.
        if (clear) notifyDataSetChanged();
    }

    /**
     * Rebinds every row because landscape changes colours, backgrounds and time visibility.
     */
    public void setLand(boolean land) {
        this.mIsLand = land;
        notifyDataSetChanged();
    }

    /**
     * Inserts the batch at index 0 with its internal order kept, then rebinds everything, since
     * time labels depend on neighbours.
     */
    public void addAllPre(List<ZGLMqttChatMulTypeBean> data) {
        mData.addAll(0, data);
        notifyDataSetChanged();
    }

    public void addAllLast(List<ZGLMqttChatMulTypeBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Reverses the caller's list in place and removes from the back, so an ascending list removes
     * the highest index first. Example: [1, 3] becomes [3, 1]; removing 3 and then 1 hits both
     * intended rows, whereas removing 1 first would move the old row 3 to index 2. intValue()
     * selects remove(int) rather than remove(Object).
     */
    public void remove(List<Integer> integers) {
        if (StringUtils.isEmpty(integers)) return;
        Collections.reverse(integers);
        for (Integer index : integers) {
            mData.remove(index.intValue());
        }
        notifyDataSetChanged();
    }

    /**
     * Only the removed position is notified, so RecyclerView animates that single row out.
     */
    public void remove(int index) {
        mData.remove(index);
        notifyItemRemoved(index);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Rebinds so that rows are collapsed or restored under the new filter.
     */
    public void setTeacherOnly(boolean teacherOnly) {
        isTeacherOnly = teacherOnly;
        notifyDataSetChanged();
    }

    /**
     * Stores the flags without refreshing; mIsTypeLive must be set before binding for isShowTime
     * to pick the intended neighbour.
     */
    public void setTypeInfo(boolean isLive, boolean isPublic) {
        mIsTypeLive = isLive;
        mIsPublic = isPublic;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The view type comes from getItemViewType, which is the row bean's type.
        if (viewType == TYPE_LOGOUT) {
            return new LogoutViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zgl_item_chat_type_logout, null));
        }
        if (viewType == TYPE_LOTTERY) {
            return new LotteryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zgl_item_chat_type_lottery, viewGroup, false));
        }

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == TYPE_CHAT_BACK)
            return new ChatBackViewHolder(inflater.inflate(R.layout.zgl_item_chat_type_chat_back, null));
        else
            return new ChatLiveViewHolder(inflater.inflate(R.layout.zgl_item_chat_type_chat, null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // time stays null for replay rows and for rows that return early, and a null time later
        // suppresses the time label.
        ZGLMqttChatMulTypeBean bean = mData.get(position);
        String time = null;

        if (viewHolder instanceof LogoutViewHolder) {

            ZGLChatTypeLogoutBean object = (ZGLChatTypeLogoutBean) mData.get(position).object;
            ((LogoutViewHolder) viewHolder).tvContent.setText(object.desc);
            time = ((ZGLChatTypeLogoutBean) bean.object).time;

        } else if (viewHolder instanceof LotteryViewHolder) {

            ZGLChatTypeLotteryBean object = (ZGLChatTypeLotteryBean) mData.get(position).object;
            ((LotteryViewHolder) viewHolder).tvContent.setText(object.desc);
            time = ((ZGLChatTypeLotteryBean) bean.object).time;

        } else if (viewHolder instanceof ChatBackViewHolder) {

            // 聊天
            final ZGLMqttChatBean finalBean = (ZGLMqttChatBean) mData.get(position).object;
            // The row stays in mData and is hidden by zeroing its root height. The early return
            // skips the rest of binding, including the time label and the row click listener.
            if (isTeacherOnly) {
                if (!finalBean.isAnnounceType()
                        && (finalBean.user_type.equals("student")
                        || TextUtils.equals(finalBean.user_type, "supervise"))) {
                    // The sender's own messages stay visible even under the teacher-only filter.
                    if (!ZGLUtils.isSelf(mContext, finalBean.uuid)) {
                        ((ChatBackViewHolder) viewHolder).root_item_chat.getLayoutParams().height = 0;
                        return;
                    }
                }
            }

            final ChatBackViewHolder chatBackViewHolder = (ChatBackViewHolder) viewHolder;
            // Holders are recycled, so a holder collapsed for an earlier row must get its height
            // back here.
            chatBackViewHolder.root_item_chat.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The image stays hidden unless the processor reports an image through onImage during
            // build().
            chatBackViewHolder.ivWrapper.setVisibility(View.GONE);

            String chatTime = "";
            try {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = dateFormat1.parse(finalBean.time);
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                chatTime = dateFormat.format(date1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Colours are assigned in override order: the theme's nickname colour and dark content
            // by default, white content in landscape, red for any non-"student" sender, then red
            // content for announcements. Reordering these steps changes which colour wins.
            nicknameColor = ZGLConstants.THEME.chatNicknameColor;
            contentColor = mContext.getResources().getColor(R.color.color_333333);
            if (mIsLand) {
                contentColor = mContext.getResources().getColor(android.R.color.white);
            }

            if (!finalBean.user_type.equals("student")) {
                nicknameColor = mContext.getResources().getColor(R.color.color_FF5656);
                contentColor = mContext.getResources().getColor(R.color.color_FF5656);
            }

            //如果是公告，改成红色
            if (finalBean.isAnnounceType()) {
                contentColor = mContext.getResources().getColor(R.color.color_FF5656);
            }

            // The builder returns styled text for nickname plus content. Replay rows pass no
            // createdTime and no smallClass, unlike the live branch.
            chatBackViewHolder.tvContent.setText(ZGLMqttMsgProcessor.getInstance(mContext)
                    .content(finalBean.content)
                    .nickName(finalBean.nickname)
                    .userType(finalBean.user_type)
                    .mqttType(ZGLEnumMqttType.CHAT_LIVE)
                    .nicknameColor(nicknameColor)
                    .contentColor(contentColor)
                    .isAnnounceInChat(finalBean.isAnnounceType())
                    .roomIdDesc(finalBean.getRoomIdDesc())
                    .imageListener(new ZGLMqttMsgProcessor.OnImageDataListener() {
                        @Override
                        public void onImage(String url, int width, int height) {
                            // Shows and loads the image and records this wrapper. The ternary
                            // equals mIsSmallClass || mIsLand, so small class always reports
                            // landscape.
                            chatBackViewHolder.ivWrapper.setVisibility(View.VISIBLE);
                            chatBackViewHolder.ivWrapper.loadUrl(url);
                            mChatImageViewWrapper = chatBackViewHolder.ivWrapper;
                            mChatImageViewWrapper
                                    .setIsOriLandscape(mIsSmallClass ? mIsSmallClass : mIsLand);
                        }
                    })
                    .build());


            Linkify.addLinks(
                    chatBackViewHolder.tvContent,
                    Pattern.compile(ZGLConstants.URL_REGEX),
                    "",
                    null,
                    new Linkify.TransformFilter() {
                        @Override
                        public String transformUrl(Matcher match, String url) {
                            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://")) {
                                return url;
                            } else {
                                return "http://" + url;
                            }
                        }
                    });

            // Set on every bind, even when the quote is hidden. isFastClick drops rapid repeat
            // taps so the reply screen is not opened twice.
            chatBackViewHolder.containerQuote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isFastClick())
                        ZGLChatReplyFullActivity.open((Activity) mContext, finalBean.getReply());
                }
            });


            // Both outcomes reset the quote views because the holder may carry a previous row's
            // quote.
            if (finalBean.hasToChatContent()) {
                chatBackViewHolder.containerQuote.setVisibility(View.VISIBLE);
                final ZGLMqttChatReplyBean reply = finalBean.getReply();
                // One grey is used for both nickname and content of the quoted message.
                int color = mContext.getResources().getColor(R.color.color_99999a);
                chatBackViewHolder.tvQuote.setText(ZGLMqttMsgProcessor.getInstance(mContext)
                        .content(reply.getContent())
                        .nickName(reply.getNickname())
                        .mqttType(ZGLEnumMqttType.CHAT_LIVE)
                        .nicknameColor(color)
                        .contentColor(color)
                        .imageListener(new ZGLMqttMsgProcessor.OnImageDataListener() {
                            @Override
                            public void onImage(String url, int width, int height) {

                            }
                        })
                        .build());


                // Keeps text up to the end of the third line (index 2) and appends "...". For a
                // five-line quote, getLineEnd(2) is the offset where line three ends.
                // Concatenating with a String yields plain text, so the truncated quote loses the
                // processor's spans.
                if (chatBackViewHolder.tvQuote.getLineCount() >= 3) {
                    int lineEnd = chatBackViewHolder.tvQuote.getLayout().getLineEnd(2);
                    CharSequence mostText = chatBackViewHolder.tvQuote.getText().subSequence(0, lineEnd) + "...";
                    SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(mostText);
                    chatBackViewHolder.tvQuote.setText(ssb);
                }

            } else {
                chatBackViewHolder.containerQuote.setVisibility(View.GONE);
                chatBackViewHolder.tvQuote.setText("");
            }

        } else {

            // Live rows use the same teacher-only filter and early return as replay rows.
            final ZGLMqttChatBean finalBean = (ZGLMqttChatBean) mData.get(position).object;
            if (isTeacherOnly) {
                if (!finalBean.isAnnounceType()
                        && (finalBean.user_type.equals("student")
                        || TextUtils.equals(finalBean.user_type, "supervise"))) {
                    if (!ZGLUtils.isSelf(mContext, finalBean.uuid)) {
                        ((ChatLiveViewHolder) viewHolder).root_item_chat.getLayoutParams().height = 0;
                        return;
                    }
                }
            }

            final ChatLiveViewHolder chatLiveViewHolder = (ChatLiveViewHolder) viewHolder;
            chatLiveViewHolder.root_item_chat.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            chatLiveViewHolder.ivWrapper.setVisibility(View.GONE);


            // If parsing fails, the current clock time is used instead, so createdTime always gets
            // a value.
            String chatTime;
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = dateFormat.parse(finalBean.time);
                SimpleDateFormat timeParse = new SimpleDateFormat("HH:mm:ss");
                chatTime = timeParse.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                chatTime = dateFormat.format(new Date());
            }


            // Tapping the title or the content posts the same Event_Rv_Down event as tapping the
            // whole row, but without hiding the keyboard.
            chatLiveViewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Rv_Down));
                }
            });
            chatLiveViewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Rv_Down));
                }
            });

            // Same override order as the replay branch: theme colours, then landscape, then any
            // non-student sender, then announcement.
            nicknameColor = ZGLConstants.THEME.chatNicknameColor;
            contentColor = mContext.getResources().getColor(R.color.color_333333);
            if (mIsLand) {
                contentColor = mContext.getResources().getColor(android.R.color.white);
            }

            if (!finalBean.user_type.equals("student")) {
                nicknameColor = mContext.getResources().getColor(R.color.color_FF5656);
                contentColor = mContext.getResources().getColor(R.color.color_FF5656);
            }

            //如果是公告，改成红色
            if (finalBean.isAnnounceType()) {
                contentColor = mContext.getResources().getColor(R.color.color_FF5656);
            }

            // Unlike the replay branch, live rows pass the HH:mm:ss time and the small-class flag
            // to the builder.
            chatLiveViewHolder.tvContent.setText(ZGLMqttMsgProcessor.getInstance(mContext)
                    .content(finalBean.content)
                    .nickName(finalBean.nickname)
                    .userType(finalBean.user_type)
                    .createdTime(chatTime)
                    .mqttType(ZGLEnumMqttType.CHAT_LIVE)
                    .smallClass(mIsSmallClass)
                    .nicknameColor(nicknameColor)
                    .contentColor(contentColor)
                    .isAnnounceInChat(finalBean.isAnnounceType())
                    .roomIdDesc(finalBean.getRoomIdDesc())
                    .imageListener(new ZGLMqttMsgProcessor.OnImageDataListener() {
                        @Override
                        public void onImage(String url, int width, int height) {

                            // Same image handling as replay rows; the last row to receive an image
                            // becomes the wrapper exposed by getChatImageViewWrapper.
                            chatLiveViewHolder.ivWrapper.setVisibility(View.VISIBLE);
                            chatLiveViewHolder.ivWrapper.loadUrl(url);
                            mChatImageViewWrapper = chatLiveViewHolder.ivWrapper;
                            mChatImageViewWrapper
                                    .setIsOriLandscape(mIsSmallClass ? mIsSmallClass : mIsLand);

                        }
                    })
                    .build());


            Linkify.addLinks(
                    chatLiveViewHolder.tvContent,
                    Pattern.compile(ZGLConstants.URL_REGEX),
                    "",
                    null,
                    new Linkify.TransformFilter() {
                        @Override
                        public String transformUrl(Matcher match, String url) {
                            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://")) {
                                return url;
                            } else {
                                return "http://" + url;
                            }
                        }
                    });

            // This timestamp feeds the time label decision below.
            time = ((ZGLMqttChatBean) mData.get(position).object).time;
            // Landscape outside small class gets the bubble background, 12dp horizontal and 5dp
            // vertical padding, and wrap-content width. Nothing in this method sets these back for
            // other cases.
            if (mIsLand && !mIsSmallClass) {
                chatLiveViewHolder.containerContent.setBackgroundResource(R.drawable.zgl_bg_chat_item_land);
                chatLiveViewHolder.containerContent.setPadding(
                        AppUtils.dp2px(mContext, 12.0F),
                        AppUtils.dp2px(mContext, 5.0F),
                        AppUtils.dp2px(mContext, 12.0F),
                        AppUtils.dp2px(mContext, 5.0F));

                chatLiveViewHolder.containerContent.getLayoutParams().width
                        = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

            chatLiveViewHolder.containerQuote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isFastClick())
                        ZGLChatReplyFullActivity.open((Activity) mContext, finalBean.getReply());
                }
            });


            if (finalBean.hasToChatContent()) {
                chatLiveViewHolder.containerQuote.setVisibility(View.VISIBLE);
                final ZGLMqttChatReplyBean reply = finalBean.getReply();
                int color = mContext.getResources().getColor(R.color.color_99999a);
                chatLiveViewHolder.tvQuote.setText(ZGLMqttMsgProcessor.getInstance(mContext)
                        .content(reply.getContent())
                        .nickName(reply.getNickname())
                        .mqttType(ZGLEnumMqttType.CHAT_LIVE)
                        .nicknameColor(color)
                        .contentColor(color)
                        .imageListener(new ZGLMqttMsgProcessor.OnImageDataListener() {
                            @Override
                            public void onImage(String url, int width, int height) {

                            }
                        })
                        .build());


                if (chatLiveViewHolder.tvQuote.getLineCount() >= 3) {
                    int lineEnd = chatLiveViewHolder.tvQuote.getLayout().getLineEnd(2);
                    CharSequence mostText = chatLiveViewHolder.tvQuote.getText().subSequence(0, lineEnd) + "...";
                    SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(mostText);
                    chatLiveViewHolder.tvQuote.setText(ssb);
                }

                // The reply background switches to its alternate drawable whenever either small
                // class or landscape is on.
                chatLiveViewHolder.tvQuote.setBackgroundResource(mIsSmallClass || mIsLand ?
                        R.drawable.zgl_bg_chat_reply_sc : R.drawable.zgl_bg_chat_reply);

            } else {
                chatLiveViewHolder.containerQuote.setVisibility(View.GONE);
                chatLiveViewHolder.tvQuote.setText("");
            }

        }


        // format parses the stored "yyyy-MM-dd HH:mm:ss" text; showFormat renders only hours and
        // minutes.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // 显示格式
        DateFormat showFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

        // The && chain short-circuits, so isShowTime is never called for small class, landscape,
        // or a missing time, such as replay rows.
        boolean showTime
                = !mIsSmallClass
                && !mIsLand
                && !StringUtils.isEmpty(time)
                && isShowTime(position, format);

        // The cast holds for every row because all four holder classes extend CommonViewHolder. A
        // parse failure hides the label rather than showing stale text.
        if (showTime) {

            ((CommonViewHolder) viewHolder).tvTime.setVisibility(View.VISIBLE);
            try {
                ((CommonViewHolder) viewHolder).tvTime.setText(showFormat.format(format.parse(time)));
            } catch (ParseException e) {
                e.printStackTrace();
                ((CommonViewHolder) viewHolder).tvTime.setVisibility(View.GONE);
            }

        } else {
            ((CommonViewHolder) viewHolder).tvTime.setVisibility(View.GONE);
        }

        // A tap on any row posts the keyboard-hide event first, then the scroll-down event.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Hide_Keyboard));
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Rv_Down));
            }
        });

    }

    /**
     * 设置间隔时间计算
     */
    private boolean isShowTime(int position, DateFormat messageFormat) {

        // In live mode the neighbour is position + 1, and the last row always shows its time.
        // Otherwise the neighbour is position - 1, and the first row always shows its time.
        ZGLMqttChatMulTypeBean bean = mData.get(position);
        ZGLMqttChatMulTypeBean mqttChatBeanPre;

        if (mIsTypeLive) {
            if (position == getList().size() - 1) return true;
            mqttChatBeanPre = mData.get(position + 1);
        } else {
            if (position == 0) return true;
            mqttChatBeanPre = mData.get(position - 1);
        }

        try {

            String curTime;
            String preTime;

            // The cast is chosen by the neighbour's class and applied to the current row too. If
            // the two rows differ in kind, the cast throws, the catch returns false, and no time
            // is shown.
            if (mqttChatBeanPre.object instanceof ZGLChatTypeLogoutBean) {
                preTime = ((ZGLChatTypeLogoutBean) mqttChatBeanPre.object).time;
                curTime = ((ZGLChatTypeLogoutBean) bean.object).time;
            } else if (mqttChatBeanPre.object instanceof ZGLChatTypeLotteryBean) {
                preTime = ((ZGLChatTypeLotteryBean) mqttChatBeanPre.object).time;
                curTime = ((ZGLChatTypeLotteryBean) bean.object).time;
            } else {
                preTime = ((ZGLMqttChatBean) mqttChatBeanPre.object).time;
                curTime = ((ZGLMqttChatBean) bean.object).time;
            }

            long preTimeMillis = messageFormat.parse(preTime).getTime();
            long lastTimeMillis = messageFormat.parse(curTime).getTime();

            // 当前消息与相邻消息的发送时间间隔不小于5分钟则显示时间，否则不显示
            if (Math.abs(lastTimeMillis - preTimeMillis) < 300000L) {
                return false;
            }

        } catch (Exception e) {
            // Parse errors, null times and failed casts all land here and hide the time label.
            ZGLLogUtils.eas(ZGLMqttChatTypeAdapter.class.getSimpleName(), e.toString());
            return false;
        }

        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is the value that onCreateViewHolder branches on.
        return mData.get(position).type;
    }

    @Override
    public int getItemCount() {
        // A null list, possible through the two-argument constructor, reports zero rows.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Returns the adapter's own list; changes made through it reach the adapter without any notify
     * call.
     */
    public List<ZGLMqttChatMulTypeBean> getList() {
        return mData;
    }

    /**
     * The id of the newest row that has one (rows run newest first), or null when none has. A
     * message just sent has no id until the server answers.
     */
    public String getNewestMessageId() {
        // Scans from index 0 and casts every row to ZGLMqttChatBean; rows with an empty id are
        // skipped and the scan goes on.
        if (!StringUtils.isEmpty(mData)) {
            for (ZGLMqttChatMulTypeBean item : mData) {
                String itemId = ((ZGLMqttChatBean) item.object).id;
                if (!StringUtils.isEmpty(itemId)) {
                    return itemId;
                }
            }
        }
        return null;
    }

    /**
     * Null until some row has received an image; after that it is the most recent one.
     */
    public ZGLChatImageViewWrapper getChatImageViewWrapper() {
        return mChatImageViewWrapper;
    }


    /**
     * Base holder so the time label can be handled for all row types in one place at the end of
     * onBindViewHolder.
     */
    public class CommonViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTime;

        public CommonViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * root_item_chat is the view whose height the teacher-only filter sets to zero and then
     * restores.
     */
    public class ChatBackViewHolder extends CommonViewHolder {

        public TextView tvTitle;
        public TextView tvContent;
        public ZGLChatImageViewWrapper ivWrapper;
        public LinearLayout root_item_chat;
        public LinearLayout containerQuote;
        public TextView tvQuote;

        public ChatBackViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivWrapper = itemView.findViewById(R.id.iv_content);
            root_item_chat = itemView.findViewById(R.id.root_item_chat);
            containerQuote = itemView.findViewById(R.id.container_quote);
            tvQuote = itemView.findViewById(R.id.tv_quote);
        }
    }

    /**
     * containerContent is the bubble that receives the landscape background and padding.
     */
    public class ChatLiveViewHolder extends CommonViewHolder {

        public TextView tvTitle;
        public TextView tvContent;
        public ZGLChatImageViewWrapper ivWrapper;
        public TextView tvExt;
        public LinearLayout containerContent;
        public LinearLayout root_item_chat;
        public LinearLayout containerQuote;
        public TextView tvQuote;

        public ChatLiveViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivWrapper = itemView.findViewById(R.id.iv_content);
            tvExt = itemView.findViewById(R.id.tv_ext);
            containerContent = itemView.findViewById(R.id.container_content);
            root_item_chat = itemView.findViewById(R.id.root_item_chat);
            containerQuote = itemView.findViewById(R.id.container_quote);
            tvQuote = itemView.findViewById(R.id.tv_quote);
        }
    }

    /**
     * Shows only the notice text and the shared time label.
     */
    public class LogoutViewHolder extends CommonViewHolder {
        public TextView tvContent;

        public LogoutViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Shows only the lottery notice text and the shared time label.
     */
    public class LotteryViewHolder extends CommonViewHolder {
        public TextView tvContent;

        public LotteryViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
