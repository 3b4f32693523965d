/*
 * Displays announcements in an embedded list with a close icon, for placement inside a layout.
 * Every constructor inflates the same content through init, which tags the adapter with
 * ZGLEnumMqttType.NEWAnnounce. setData replaces the list contents, the close icon only notifies a
 * registered listener, and onMeasure limits the view's height.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLLiveAnnounceAdapter;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLEnumMqttType;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;

import java.util.List;

import common.AppUtils;

/**
 * Description：新公告view
 * <p>
 */
public class ZGLAnnounceNewView extends RelativeLayout implements View.OnClickListener {
  public RecyclerView mRecyclerView;
  public ZGLLiveAnnounceAdapter mAdapter;
  public ImageView mIvClose;
  /**
   * Stored only for callers through isGone and setGone; nothing in this view reads it or changes
   * visibility.
   */
  public boolean isGone;
  private OnNewAnnounceCloseListener mOnNewAnnounceCloseListener;

  public ZGLAnnounceNewView(Context context) {
    super(context);
    init(context);
  }

  public ZGLAnnounceNewView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ZGLAnnounceNewView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public ZGLAnnounceNewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }


  private void init(Context context) {
    View inflate = LayoutInflater.from(context).inflate(R.layout.zgl_view_annouce_new, null);
    // The inflated layout becomes the single child of this RelativeLayout.
    addView(inflate);
    mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
    mIvClose = (ImageView) inflate.findViewById(R.id.iv_close);
    mIvClose.setOnClickListener(this);
    LinearLayoutManager manager = new ZGLLinearLayoutManagerWrapper(context);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(manager);
    mAdapter = new ZGLLiveAnnounceAdapter(context);
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.setEnumMqttType(ZGLEnumMqttType.NEWAnnounce);
  }

  public boolean isGone() {
    return isGone;
  }

  public void setGone(boolean gone) {
    isGone = gone;
  }

  public void setData(List<ZGLAnnounceBean> list) {
    // Clearing first makes each call replace the previous announcements rather than append to
    // them.
    mAdapter.clear();
    mAdapter.addAll(list);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.iv_close) {
      // With no listener set, tapping close does nothing; the view never hides itself.
      if (mOnNewAnnounceCloseListener != null) {
        mOnNewAnnounceCloseListener.onClose();
      }
    }
  }


  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The cap is whatever AppUtils.dp2px returns for 100 dp.
    int height = AppUtils.dp2px(getContext(), 100.0f);

    // Any value of 0 or more becomes an AT_MOST limit, so shorter content keeps its own height and
    // taller content is held to the cap; only a negative value falls back to the parent's spec,
    // and the width spec is always passed through unchanged.
    if (-1 < height) {
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec( height, MeasureSpec.AT_MOST));
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  public void setOnNewAnnounceCloseListener(OnNewAnnounceCloseListener onNewAnnounceCloseListener) {
    mOnNewAnnounceCloseListener = onNewAnnounceCloseListener;
  }

  public interface OnNewAnnounceCloseListener {
    void onClose();
  }
}
