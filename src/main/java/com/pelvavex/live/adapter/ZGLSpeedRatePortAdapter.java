/*
 * Portrait list of playback speeds. It binds like ZGLSpeedRateAdapter but uses its own row layout
 * and no text-size switch. Each row shows speedRateDesc, and the row at mCurPosition is set
 * selected.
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
 * ClassName:ZGLSpeedRatePortAdapter
 *  播放速率adapter
 */
public class ZGLSpeedRatePortAdapter extends BaseRecyclerAdapter<ZGLSpeedRateBean> {

    /**
     * Index of the highlighted speed. Only setCurPosition refreshes the rows after a change.
     */
    public int mCurPosition;

    public ZGLSpeedRatePortAdapter(Context context) {
        super(context);
    }

    public ZGLSpeedRatePortAdapter(Context context, List<ZGLSpeedRateBean> list) {
        super(context, list);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        TextView tvDesc = holder.getTextView(R.id.tv_rate_desc);
        ZGLSpeedRateBean bean = getItem(position);
        tvDesc.setText(bean.speedRateDesc);
        // Selected state comes only from mCurPosition, so a row redraws as highlighted only after
        // notifyDataSetChanged.
        tvDesc.setSelected(mCurPosition == position);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_speed_rate_port;
    }

    public void setCurPosition(int pos) {
        mCurPosition = pos;
        notifyDataSetChanged();
    }

}
