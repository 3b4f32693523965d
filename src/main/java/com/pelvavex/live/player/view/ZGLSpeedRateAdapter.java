/*
 * Binds each speed-rate item to a row that shows its description, with larger text in landscape,
 * and marks the row at mCurPosition through the view's selected state.
 */
package com.pelvavex.live.player.view;

import android.content.Context;
import android.widget.TextView;

import com.pelvavex.live.player.R;
import com.pelvavex.live.player.util.BaseRecyclerViewAdapter;
import com.pelvavex.live.player.util.RecyclerViewHolderUtil;

import java.util.List;

/**
 * zgp_player
 * 倍速配置Adapter
 */
public class ZGLSpeedRateAdapter extends BaseRecyclerViewAdapter<ZGLSpeedRateBean> {

    /**
     * Defaults to false, so rows use the portrait size until setOrientationLand(true) is called.
     */
    private boolean mOrientationLand;   //是否屏幕是横向的
    /**
     * Defaults to 0, so the first row shows as selected until setCurPosition is called.
     */
    public int mCurPosition;            //当前选中的倍速位置

    public ZGLSpeedRateAdapter(Context context) {
        super(context);
    }

    public ZGLSpeedRateAdapter(Context context, List<ZGLSpeedRateBean> list) {
        super(context, list);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil holder, int position) {
        TextView tvRateDesc = holder.getTextView(R.id.tv_rate_desc);
        ZGLSpeedRateBean speedRate = getItem(position);

        tvRateDesc.setText(speedRate.speedRateDesc);
        // The value is 20 in landscape and 14 otherwise; the float overload treats both as scaled
        // pixels.
        tvRateDesc.setTextSize(mOrientationLand ? 20f : 14);
        tvRateDesc.setSelected(mCurPosition == position);
    }

    public void setOrientationLand(boolean land) {
        mOrientationLand = land;

        // Rebinds every row so that rows already on screen pick up the new text size.
        notifyDataSetChanged();
    }

    public void setCurPosition(int position) {
        mCurPosition = position;
        // A full refresh rebinds both the previously selected row and the newly selected one.
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int i) {
        return R.layout.zgp_item_speed_rate;
    }
}
