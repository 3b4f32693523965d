/*
 * Binds a list of live file beans to the small-class member item layout, fetching each bean by
 * position.
 */
package com.pelvavex.live.adapter;

import android.content.Context;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLLiveFileBean;

import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

public class ZGLSCFileAdapter extends BaseRecyclerAdapter<ZGLLiveFileBean> {

    public ZGLSCFileAdapter(Context context) {
        super(context);
    }

    public ZGLSCFileAdapter(Context context, List<ZGLLiveFileBean> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_smallclass_member;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        final ZGLLiveFileBean fileBean = getItem(position);

    }
}
