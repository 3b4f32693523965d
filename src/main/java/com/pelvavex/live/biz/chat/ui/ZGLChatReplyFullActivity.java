/*
 * Shows one chat reply's content in a full-screen activity. open() serializes the reply bean into
 * a Bundle, starts this activity and plays a zoom-in transition. initViewsAndEvents reads the bean
 * back, renders its content through ZGLMqttMsgProcessor and makes URLs in the text clickable.
 * Tapping the content container finishes the activity with the reverse transition.
 */
package com.pelvavex.live.biz.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLMqttChatReplyBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLMqttMsgProcessor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.AppUtils;

public class ZGLChatReplyFullActivity extends BaseActivity {

    /**
     * Bundle key shared by open() and initViewsAndEvents(); the writer and the reader must use the
     * same string or the bean comes back null.
     */
    private static final String INTENT_BEAN = "intent_bean";
    private ZGLMqttChatReplyBean mChatBean;

    public TextView mTvContent;

    public static void open(Activity cxt, ZGLMqttChatReplyBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_BEAN, data);
        AppUtils.startActivity(cxt, ZGLChatReplyFullActivity.class, bundle, false);
        // Applied right after the start request so this enter animation replaces the default;
        // finish() plays the matching exit pair.
        cxt.overridePendingTransition(R.anim.zoom_in_image,R.anim.push_bottom_still);
    }

    @Override
    public boolean isNeedAnimation() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so the exit animation applies to this activity's close.
        overridePendingTransition(R.anim.push_bottom_still,R.anim.zoom_out_image);
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.zgl_activity_chat_reply_full;
    }

    @Override
    public void initEmptyResource() {
    }

    @Override
    public void initViewsAndEvents() {
        mChatBean = (ZGLMqttChatReplyBean)getIntent().getSerializableExtra(INTENT_BEAN);
        // A launch without the serialized bean (for example, not through open()) shows a toast and
        // backs out before any view is touched.
        if(mChatBean ==null) {
            AppUtils.showToast(this, "数据异常，请重试");
            onBackPressed();
            return;
        }

        findViewById(R.id.container_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvContent = (TextView) findViewById(R.id.tv_content);

        // Builds styled text from the reply content with an empty nickname and colour 333333; the
        // image callback ignores image data.
        mTvContent.setText(ZGLMqttMsgProcessor.getInstance(mContext).content(mChatBean.getContent()).nickName("")
                .contentColor(getResources().getColor(R.color.color_333333))
                .imageListener(new ZGLMqttMsgProcessor.OnImageDataListener() {
                    @Override
                    public void onImage(String originalUri, int height, int width) {

                    }
                })
                .build());

        Pattern ptnURL = Pattern.compile(ZGLConstants.URL_REGEX);
        Linkify.addLinks(mTvContent, ptnURL, "", null, new Linkify.TransformFilter() {

            @Override
            public String transformUrl(Matcher match, String url) {
                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
                    url = "http://" + url;
                }
                return url;
            }

        });
    }

    @Override
    public void loadData() {

    }

}
