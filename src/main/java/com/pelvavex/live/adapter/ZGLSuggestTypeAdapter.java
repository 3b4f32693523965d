/*
 * Shows a single-choice list of ZGLSuggestTypeBean types with a checkbox in each row. The checkbox
 * is not clickable, so a tap on the row sets mSelectedPos. All rows are then redrawn so that only
 * the checkbox at that position stays checked. Finally OnSuggestItemClickListener is told whether
 * the chosen type is an input-mode one.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLSuggestTypeBean;

import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

/**
 * ClassName:ZGLSuggestTypeAdapter
 */
public class ZGLSuggestTypeAdapter extends BaseRecyclerAdapter<ZGLSuggestTypeBean> {

    /**
     * -1 means nothing is chosen yet, and getSelectedPos returns -1 until the first tap.
     */
    private int mSelectedPos = -1;

    public ZGLSuggestTypeAdapter(Context context) {
        super(context);
    }

    public ZGLSuggestTypeAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, final int position) {
        CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);
        TextView tvDesc = (TextView) holder.getView(R.id.tv_desc);
        final ZGLSuggestTypeBean bean = getItem(position);
        // Taps must reach the row listener below, which keeps mSelectedPos as the only source of
        // the checked state.
        checkBox.setClickable(false);
        checkBox.setChecked(position == mSelectedPos);
        // Input-mode entries get a trailing ＞ mark.
        tvDesc.setText(bean.isInputMode() ? bean.name + "＞" : bean.name);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound. notifyDataSetChanged
                // rebinds every row and renews it.
                mSelectedPos = position;
                notifyDataSetChanged();

                if (mOnSuggestItemClickListener != null) {
                    mOnSuggestItemClickListener.onItemClick(bean.isInputMode() ? true : false);
                }
            }
        });
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_suggest_type;
    }

    private OnSuggestItemClickListener mOnSuggestItemClickListener;

    public void setOnSuggestItemClickListener(OnSuggestItemClickListener onSuggestItemClickListener) {
        this.mOnSuggestItemClickListener = onSuggestItemClickListener;
    }

    public interface OnSuggestItemClickListener {
        /**
         * The argument is true when the tapped type is in input mode.
         */
        void onItemClick(boolean cusSlef);
    }

}
