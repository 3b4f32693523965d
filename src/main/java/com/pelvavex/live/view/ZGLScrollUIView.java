/*
 * Shows a seek bar with either an icon or a text label beside it, for scroll-driven adjustments.
 * setType should come first: it picks icon or text and stores the type that setProgress later uses
 * to decide whether to update the label or swap the volume icon.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumScrollType;

public class ZGLScrollUIView extends RelativeLayout {

  public SeekBar mSeekBar;

  public ImageView mIvType;

  public TextView mTvType;

  /**
   * Null until setType is called; while null, setProgress moves only the seek bar.
   */
  public ZGLEnumScrollType mScrollType;// ui类型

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

  private void init() {

    View view = LayoutInflater.from(getContext()).inflate(R.layout.zgl_view_scroll_ui, null);
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    addView(view, params);

    mIvType = (ImageView) view.findViewById(R.id.iv_scroll_type);
    mTvType = (TextView) view.findViewById(R.id.tv_scroll_type);
    mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar_scrollui);

  }

  /**
   * 获取当前进度
   */
  public int getProgress() {
    return mSeekBar.getProgress();
  }

  /**
   * 设置进度条信息
   */
  public void setProgress(int progress, String ts) {
    // 进度条
    mSeekBar.setProgress(progress);

    // 图标类型
    if (ZGLEnumScrollType.SEEKBAR == mScrollType) {
      // Only this type uses ts; for other types the text is ignored.
      mTvType.setText(ts);
    } else if (ZGLEnumScrollType.VOLUME == mScrollType) {//音量图标
      // Progress of 0 or below shows the muted icon, anything above shows the normal volume icon;
      // other types keep the icon set by setType.
      if (progress <= 0) {//静音
        mIvType.setImageResource(R.mipmap.zgl_ic_scrolltype_volume_no);
      } else {//有音量
        mIvType.setImageResource(R.mipmap.zgl_ic_scrolltype_volume);
      }
    }

  }

  /**
   * 设置ui的类型
   */
  public void setType(ZGLEnumScrollType type) {
    mScrollType = type;
    int resId = ZGLEnumScrollType.getDrawableRes(type);
    // A result of -1 from getDrawableRes means no icon for this type, so the text label is shown
    // in its place.
    if (resId == -1) {
      mTvType.setVisibility(VISIBLE);
      mIvType.setVisibility(GONE);
    } else {
      mIvType.setVisibility(VISIBLE);
      mTvType.setVisibility(GONE);
      mIvType.setImageResource(resId);
    }
  }

}
