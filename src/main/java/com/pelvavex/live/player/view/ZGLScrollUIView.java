/*
 * Shows a small overlay with an icon or a text label above a seek bar. setType stores the type and
 * chooses whether the icon or the label is visible. setProgress then moves the bar and, depending
 * on that stored type, updates the label text or the volume icon, so setType should be called
 * before setProgress.
 */
package com.pelvavex.live.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvavex.live.player.R;

/**
 * zgp_player
 * 播放器滑动块界面
 */
public class ZGLScrollUIView extends RelativeLayout {

    public ImageView mIvType;
    public TextView mTvType;
    public SeekBar mSeekBar;
    public ZGLEnumScrollType mScrollType;  //滑动界面的类型

    public ZGLScrollUIView(Context context) {
        super(context);
        init();
    }

    public ZGLScrollUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZGLScrollUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ZGLScrollUIView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Every constructor runs this, so the three child views are set once construction ends; the
     * layout is inflated without a parent and added with WRAP_CONTENT params, so the layout file's
     * root layout_ attributes are not applied.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.zgp_view_scroll_ui, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);


        mIvType = (ImageView) view.findViewById(R.id.iv_scroll_type);
        mTvType = (TextView) view.findViewById(R.id.tv_scroll_type);

        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar_scrollui);
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    /**
     * The bar always moves. For SEEKBAR the label shows progressText. For VOLUME the icon switches
     * on the sign of progress: 0 gives volume_no and 5 gives the normal volume icon. Any other
     * type, or a null type before setType is called, updates only the bar.
     */
    public void setProgress(int progress, String progressText) {
        mSeekBar.setProgress(progress);

        if (ZGLEnumScrollType.SEEKBAR == mScrollType) {
            mTvType.setText(progressText);
        } else if (ZGLEnumScrollType.VOLUME == mScrollType) {
            mIvType.setImageResource(progress <= 0 ? R.mipmap.zgl_ic_scrolltype_volume_no : R.mipmap.zgl_ic_scrolltype_volume);
        }
    }

    /**
     * The stored type controls what later setProgress calls update. A drawable of -1 means the
     * type has no icon, so the label is shown and the icon hidden; otherwise the icon is shown
     * with that drawable and the label is hidden.
     */
    public void setType(ZGLEnumScrollType scrollType) {
        mScrollType = scrollType;

        int imageResource = ZGLEnumScrollType.getDrawableRes(scrollType);
        if (imageResource == -1) {
            mTvType.setVisibility(VISIBLE);
            mIvType.setVisibility(GONE);
        } else {
            mIvType.setVisibility(VISIBLE);
            mTvType.setVisibility(GONE);
            mIvType.setImageResource(imageResource);
        }
    }

}
