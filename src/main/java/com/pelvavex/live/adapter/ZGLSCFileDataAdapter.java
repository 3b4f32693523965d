/*
 * Shows either handouts or materials, depending on mIsTitleBook, with a type icon and a name for
 * each file. update applies one changed file. It adds the file if it belongs to this list and is
 * absent, replaces it in place if it is present and still belongs, or removes it and calls the
 * listener when the list becomes empty.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLLiveFileBean;

import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

public class ZGLSCFileDataAdapter extends BaseRecyclerAdapter<ZGLLiveFileBean> {

    /**
     * 是否是讲义
     */
    private boolean mIsTitleBook;

    public ZGLSCFileDataAdapter(Context context) {
        super(context);
    }

    public ZGLSCFileDataAdapter(Context context, List<ZGLLiveFileBean> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_smallclass_file_data;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        final TextView tvTitle = holder.getTextView(R.id.tv_title);
        final ImageView ivType = (ImageView) holder.getView(R.id.iv_type);
        final ZGLLiveFileBean data = getItem(position);
        ivType.setImageResource(data.getTypeImageResource());
        tvTitle.setText(data.name);
    }

    /**
     * Set this before calling update, since it decides which kind of file the list accepts.
     */
    public void setIsTitleBook(boolean isTitleBook) {
        this.mIsTitleBook = isTitleBook;
    }

    public void update(ZGLLiveFileBean fileBean, ZGLLiveFileAdapter.OnUpdate2RemoveEmptyListener listener) {
        if (fileBean == null) return;
        // An empty list accepts only a file of this list's kind; any other file is ignored.
        if (getItemCount() == 0) {
            if (mIsTitleBook && fileBean.isTitleBook()) {
                add(fileBean);
            }
            if (!mIsTitleBook && fileBean.isMaterial()) {
                add(fileBean);
            }
        } else {
            /**
             *  列表中查找
             */
            int index = -1;
            // Matching is by id, and the loop does not break, so with duplicate ids the last match
            // wins.
            for (int i = 0; i < getList().size(); i++) {
                ZGLLiveFileBean item = getList().get(i);
                if (fileBean.id.equals(item.id)) {
                    index = i;
                }
            }
            // For example, a handout list that receives a handout with an unseen id appends it and
            // returns.
            if (((mIsTitleBook && fileBean.isTitleBook())
                    || (!mIsTitleBook && fileBean.isMaterial()))
                    && index == -1) {
                add(fileBean);
                return;
            }
            if (mIsTitleBook) {
                if (fileBean.isTitleBook()) {
                    getList().set(index, fileBean);
                    notifyDataSetChanged();
                } else {
                    // The file no longer belongs here, for example a handout list receiving an
                    // entry no longer marked as a handout. The listener's onEmpty fires only when
                    // the removal leaves zero items.
                    remove(fileBean);
                    if (getItemCount() == 0 && listener != null) {
                        listener.onEmpty();
                    }
                }
            }
            if (!mIsTitleBook) {
                if (fileBean.isMaterial()) {
                    getList().set(index, fileBean);
                    notifyDataSetChanged();
                } else {
                    remove(fileBean);
                    if (getItemCount() == 0 && listener != null) {
                        listener.onEmpty();
                    }
                }
            }
        }
    }

    public interface OnUpdate2RemoveEmptyListener {
        void onEmpty();
    }
}
