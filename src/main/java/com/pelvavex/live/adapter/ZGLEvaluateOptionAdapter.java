/*
 * A multi-select list of evaluation options. A tap toggles the option's selected look and adds or
 * removes its bean in a separate selection list. The whole selection list is then reported to the
 * listener. getItemList returns that same list for the caller to read.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEvaluateOptionBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import common.StringUtils;

public class ZGLEvaluateOptionAdapter extends BaseRecyclerAdapter<ZGLEvaluateOptionBean> {

    /**
     * Selected beans in tap order; contains and remove rely on the bean's equals, and this list
     * object itself is what getItemList and the listener receive.
     */
    private List<ZGLEvaluateOptionBean> mList = new ArrayList<>();
    private OnItemChangedListener onItemChangedListener;

    public ZGLEvaluateOptionAdapter(Context context) {
        super(context);
    }

    public ZGLEvaluateOptionAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_evaluate_option;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        final TextView tvContent = holder.getTextView(R.id.tv_content);
        final ZGLEvaluateOptionBean bean = getItem(position);
        tvContent.setText(bean.evaluateValue);

        // The selected state follows the selection list, so a recycled view shows this bean's state.
        tvContent.setSelected(mList.contains(bean));

        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's new selected state decides whether the bean is added or removed, so
                // the view and the selection list change together on each tap.
                tvContent.setSelected(!tvContent.isSelected());
                if (tvContent.isSelected()) {
                    mList.add(bean);
                } else {
                    mList.remove(bean);
                }
                // The listener gets the live list after every change, including when the last
                // selection is removed and the list is empty.
                if (onItemChangedListener != null) {
                    onItemChangedListener.onItemChanged(mList);
                }
            }
        });
    }

    @Override
    public void addAll(Collection<ZGLEvaluateOptionBean> collection) {
        // Adding options also clears every earlier selection, even for beans that stay in the
        // list.
        super.addAll(collection);
        mList.clear();
    }

    public List<ZGLEvaluateOptionBean> getItemList() {
        return mList;
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }


    public interface OnItemChangedListener {
        void onItemChanged(List<ZGLEvaluateOptionBean> mList);
    }
}
