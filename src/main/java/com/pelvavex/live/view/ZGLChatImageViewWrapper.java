/*
 * Shows a chat image thumbnail with a loading spinner and a retry label. loadUrl remembers the
 * URL, shows the error state at once when offline, otherwise loads a 120x160dp centre-cropped
 * image with Glide and switches the spinner or retry label off or on from the result. Tapping
 * retry reloads the same URL; tapping the image posts a player-pause event and opens a full-screen
 * viewer in landscape or portrait, chosen by setIsOriLandscape. A message handler that reloads the
 * last URL is also kept, and onDestroy clears its pending messages.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quanoto.base.view.ProgressWheel;
import com.quanoto.image.activity.PhotoFullActivity;
import com.quanoto.image.activity.PhotoFullLandActivity;
import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLUtils;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.HandlerCallback;
import common.MessageHandler;

import java.util.ArrayList;

/**
 * Description：聊天页面图片
 */
public class ZGLChatImageViewWrapper extends RelativeLayout implements View.OnClickListener {

    private int mRetryCount = 0;
    private boolean mIsOriLandscape;
    /**
     * 重试延时
     */
    private static final int RETRY_DELAY = 500;
    /**
     * Last URL passed to loadUrl, reused by retry, by the handler and for the full-size image.
     */
    private String mUrl;
    public RelativeLayout mRoot;
    public ImageView mImageView;
    public ProgressWheel mProgress;
    public TextView mTvRetry;

    /**
     * Any message delivered to the handler reloads the last URL.
     */
    private final HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
            loadUrl(mUrl);
        }
    };
    private final MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);

    public ZGLChatImageViewWrapper(Context context) {
        super(context);
        init(context);
    }

    public ZGLChatImageViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLChatImageViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLChatImageViewWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void hideError() {
        mTvRetry.setVisibility(View.GONE);
    }

    private void hideLoading() {
        mProgress.setVisibility(View.GONE);
    }

    /**
     * The views are looked up on this wrapper, which works because the inflated layout has already
     * been added as a child.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_chat_image_wrapper, null);
        addView(view);

        mImageView = (ImageView) findViewById(R.id.image_view);
        mProgress = (ProgressWheel) findViewById(R.id.progress);
        mTvRetry = (TextView) findViewById(R.id.tv_retry);
        mRoot = (RelativeLayout) findViewById(R.id.root_iv);
        mTvRetry.setOnClickListener(this);
        mImageView.setOnClickListener(this);
    }

    /**
     * Loading and error are exclusive: showing one hides the other.
     */
    private void showError() {
        hideLoading();
        mTvRetry.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        hideError();
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The URL is saved before the network check, so a retry after an offline failure still knows
     * what to load.
     */
    public void loadUrl(String url) {
        mUrl = url;
        if (!AppUtils.isNetworkConnected(getContext())) {
            showError();
            return;
        }
        showLoading();
        Glide.with(getContext())
                .load(url)
                .dontAnimate()
                .centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        showError();
                        // Returning false lets Glide still handle the failure on the target
                        // itself; this listener only adds the retry state.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The placeholder background is cleared only once an image is ready, so it
                        // stays visible while loading and after a failure.
                        mRoot.setBackground(null);
                        hideLoading();
                        return false;
                    }
                })
                .override(AppUtils.dp2px(getContext(), 120f), AppUtils.dp2px(getContext(), 160f))
                .into(mImageView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_retry) {
            loadUrl(mUrl);
        } else if (v.getId() == R.id.image_view) {
            // Pauses playback before the full-screen viewer opens.
            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Player_Pause_Invalid));
            // Removing "_small" turns the thumbnail URL into the full-size one, e.g. "a_small.jpg"
            // becomes "a.jpg"; every occurrence is removed.
            String imageFullUrl=mUrl.replace("_small","");
            ArrayList<String> imageFullUrlList=new ArrayList<>();
            imageFullUrlList.add(imageFullUrl);
            // The viewer's orientation follows the value set through setIsOriLandscape, which
            // defaults to portrait.
            if (mIsOriLandscape) {
                // The viewer is launched only when an Activity can be resolved from the context.
                if (null!=ZGLUtils.getActivity(getContext())){
                    PhotoFullLandActivity.launch(ZGLUtils.getActivity(getContext()),0,imageFullUrlList,"",true);
                }
            } else {
                if (null!=ZGLUtils.getActivity(getContext())){
                    PhotoFullActivity.launch(ZGLUtils.getActivity(getContext()), 0, imageFullUrlList, true);
                }
            }
        }
    }

    /**
     * Removes any pending handler messages so no reload runs after the host is gone.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setIsOriLandscape(boolean isOriLandscape) {
        mIsOriLandscape = isOriLandscape;
    }

}
