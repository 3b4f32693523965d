/*
 * Binds each speed-rate item to a portrait list row that shows its description, and marks as
 * selected the row whose position equals mCurPosition; unlike the landscape adapter, the text size
 * never changes.
 */
package com.pelvavex.live.player.view;

import android.content.Context;
import android.widget.TextView;

import com.pelvavex.live.player.R;
import com.pelvavex.live.player.util.BaseRecyclerViewAdapter;
import com.pelvavex.live.player.util.RecyclerViewHolderUtil;

import java.util.List;

/**
 * zgp_player.
 * 倍速配置Adapter（竖向的）
 */
public class ZGLSpeedRatePortAdapter extends BaseRecyclerViewAdapter<ZGLSpeedRateBean> {

    /**
     * Defaults to 0; ZGLSpeedRatePortView sets it to 1 when it is created.
     */
    public int mCurPosition; //当前选中的倍速位置

    public ZGLSpeedRatePortAdapter(Context context) {
        super(context);
    }

    public ZGLSpeedRatePortAdapter(Context context, List<ZGLSpeedRateBean> list) {
        super(context, list);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil holder, int position) {

        TextView tvRateDesc = holder.getTextView(R.id.tv_rate_desc);
        ZGLSpeedRateBean speedDesc = getItem(position);

        tvRateDesc.setText(speedDesc.speedRateDesc);

        // The flag is set or cleared on every bind, so recycled row views never keep a stale
        // selection.
        tvRateDesc.setSelected(mCurPosition == position);
    }

    public void setCurPosition(int position) {
        mCurPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int i) {
        return R.layout.zgp_item_speed_rate_port;
    }
}
