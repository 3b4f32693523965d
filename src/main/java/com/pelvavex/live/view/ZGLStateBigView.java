/*
 * Shows a full-size player status screen: an icon, a message and one action button under a title
 * bar. setState chooses the icon, message string and button label for each ZGLEnumBigViewState. It
 * also stores a numeric tag on the button that decides what a tap does. Taps on the button and on
 * the title bar's back control are forwarded to an IClickListener, and nothing happens while none
 * is set. Of the listed states only NET offers a reload; every other listed state makes the button
 * go back.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.titleview.TitleView;
import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumBigViewState;

/**
 * 状态(播放器使用)
 */

public class ZGLStateBigView extends LinearLayout implements View.OnClickListener{

    public TitleView mTitleView;
    public ImageView mIvState;
    public TextView mTvStateDesc;
    public TextView mTvStateClick;

    /**
     * Receives reload and back events; may stay null, in which case taps are ignored.
     */
    private IClickListener mIClickListener;
    
    public ZGLStateBigView(Context context) {
        super(context);
        init(context);
    }

    public ZGLStateBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLStateBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLStateBigView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * findViewById is called on this view, which finds the children because the inflated layout
     * has just been added with MATCH_PARENT params, its null-parent root params being dropped.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_state_big, null);
        addView(view,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleView = findViewById(R.id.title_view);
        mIvState = findViewById(R.id.iv_state);
        mTvStateDesc = findViewById(R.id.tv_state_desc);
        mTvStateClick = findViewById(R.id.tv_state_click);
        // The button goes through onClick below, while the title bar's back control is wired
        // straight to onBack.
        mTvStateClick.setOnClickListener(this);
        mTitleView.setOnBackClickListener(new TitleView.OnTitleClickListener() {
            @Override
            public void onClick() {
                if(mIClickListener != null){
                    mIClickListener.onBack();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are dropped before the tag is read.
        if(mIClickListener == null){
            return;
        }
        if (v.getId() == R.id.tv_state_click) {
            // Reads the tag written by setState: 1 calls onReload, 2 calls onBack, and any other
            // value does nothing. setState must have run before the button is tapped, since this
            // cast unboxes the Integer it stores.
            int tag = (int) mTvStateClick.getTag();
            if(tag == 1){
                mIClickListener.onReload();
            }else if(tag == 2){
                mIClickListener.onBack();
            }
        }
    }

    public void setIClickListener(IClickListener listener) {
        mIClickListener = listener;
    }

    public void setState(ZGLEnumBigViewState state){
        // Each case sets icon, text and tag together, so the button label and its action stay
        // matched. For example, NET shows the refresh label with tag 1, which onClick maps to
        // onReload.
        switch (state){
            case NET:
                mIvState.setImageResource(R.mipmap.zgl_ic_video_state_error_big);
                mTvStateDesc.setText(R.string.zgl_player_error_pull);
                mTvStateClick.setText("刷新");
                mTvStateClick.setTag(1);
                break;
            // ERROR, NOT, OVER, INVALID, WRONGCODE, OUT and DENIED all use the back label with tag
            // 2, differing only in icon and message.
            case ERROR:
                mIvState.setImageResource(R.mipmap.zgl_ic_video_state_error_big);
                mTvStateDesc.setText(R.string.zgl_player_error_server);
                mTvStateClick.setText("返回");
                mTvStateClick.setTag(2);
                break;
            case NOT:
                mIvState.setImageResource(R.mipmap.zgl_ic_video_state_before);
                mTvStateDesc.setText(R.string.zgl_player_state_not);
                mTvStateClick.setText("返回");
                mTvStateClick.setTag(2);
                break;
            case OVER:
                mIvState.setImageResource(R.mipmap.zgl_ic_video_state_over_big);
                mTvStateDesc.setText(R.string.zgl_player_state_over_live);
                mTvStateClick.setText("返回");
                mTvStateClick.setTag(2);
                break;
            case INVALID:
                mIvState.setImageResource(R.mipmap.zgl_ic_video_state_over_big);
                mTvStateDesc.setText(R.string.zgl_player_state_invalid);
                mTvStateClick.setText("返回");
                mTvStateClick.setTag(2);
                break;
            case WRONGCODE:
                mIvState.setImageResource(R.mipmap.zgl_ic_video_state_over_big);
                mTvStateDesc.setText(R.string.zgl_player_state_wrongcode);
                mTvStateClick.setText("返回");
                mTvStateClick.setTag(2);
                break;
            case OUT:
                mIvState.setImageResource(R.mipmap.zgl_ic_video_state_out_big);
                mTvStateDesc.setText(R.string.zgl_player_state_out);
                mTvStateClick.setText("返回");
                mTvStateClick.setTag(2);
                break;
            case DENIED:
                mIvState.setImageResource(R.mipmap.zgl_ic_video_state_over_big);
                mTvStateDesc.setText(R.string.zgl_player_state_denied);
                mTvStateClick.setText("返回");
                mTvStateClick.setTag(2);
                break;
            // Any other state leaves the current icon, text and tag unchanged.
            default:
                break;
        }
    }
    
    /**
     * onReload is reached only through tag 1; onBack comes from tag 2 or from the title bar's back
     * control.
     */
    public interface IClickListener {
        void onReload();
        void onBack();
    }
}
