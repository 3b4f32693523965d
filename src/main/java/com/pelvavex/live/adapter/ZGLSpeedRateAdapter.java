/*
 * Lists playback speed choices from ZGLSpeedRateBean as text rows, and the row at mCurPosition is
 * drawn as selected. setCurPosition and setOrientationLand change the state that
 * bindItemViewHolder reads and then refresh every row. Writing the public mCurPosition directly
 * skips that refresh.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLSpeedRateBean;

import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

/**
 * ClassName:ZGLSpeedRateAdapter
 *  播放速率adapter
 */
public class ZGLSpeedRateAdapter extends BaseRecyclerAdapter<ZGLSpeedRateBean> {

    /**
     * Index of the highlighted speed. Each bound position is compared with it, so at most one row
     * is selected.
     */
    public int mCurPosition;
    /**
     * Rows are drawn larger (20 sp instead of 14 sp) while the list is shown in landscape.
     */
    private boolean mOrientationLand;

    public ZGLSpeedRateAdapter(Context context) {
        super(context);
    }

    public ZGLSpeedRateAdapter(Context context, List<ZGLSpeedRateBean> list) {
        super(context, list);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        TextView tvDesc = holder.getTextView(R.id.tv_rate_desc);
        ZGLSpeedRateBean bean = getItem(position);
        tvDesc.setText(bean.speedRateDesc);
        // Landscape uses 20 sp and any other orientation uses 14 sp.
        tvDesc.setTextSize(mOrientationLand ? 20f : 14);
        tvDesc.setSelected(mCurPosition == position);
    }

    public void setOrientationLand(boolean land) {
        mOrientationLand = land;

        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_speed_rate;
    }

    public void setCurPosition(int pos) {
        mCurPosition = pos;
        notifyDataSetChanged();
    }

}
