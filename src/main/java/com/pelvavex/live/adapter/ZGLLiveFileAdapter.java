/*
 * Lists files, each with a type icon, name and size. update merges a single changed file by id. A
 * public file that is new is appended. A known file that is no longer public is removed, and the
 * listener hears once the list becomes empty. A known file that is still public is replaced where
 * it stands.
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

public class ZGLLiveFileAdapter extends BaseRecyclerAdapter<ZGLLiveFileBean> {

    public ZGLLiveFileAdapter(Context context) {
        super(context);
    }

    public ZGLLiveFileAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_live_file;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        TextView tvTitle = holder.getTextView(R.id.tv_title);
        TextView tvSize = holder.getTextView(R.id.tv_size);
        ImageView ivType = (ImageView) holder.getView(R.id.iv_type);

        ZGLLiveFileBean bean = getItem(position);
        ivType.setImageResource(bean.getTypeImageResource());

        tvTitle.setText(bean.name);

        tvSize.setText(bean.files_size);
    }

    public void update(ZGLLiveFileBean bean, OnUpdate2RemoveEmptyListener listener) {
        if (bean == null) {
            return;
        }

        // When the list is empty, an update for a file that is not public is dropped and nothing
        // is notified.
        if (getItemCount() == 0) {
            if (bean.isPublic()) {
                add(bean);
            }
        } else {
            int position = -1;
            // The loop does not stop at the first match, so if an id appears twice, the last index
            // is used.
            for (int i = 0; i < getList().size(); i++) {
                if (bean.id.equals(getList().get(i).id)) {
                    position = i;
                }
            }

            // An id not yet in the list is appended if public, and the method returns.
            if (position == -1) {
                if (bean.isPublic()) {
                    add(bean);
                }
                return;
            }

            if (!bean.isPublic()) {
                remove(bean);
                // onEmpty fires only when this removal empties the list, not when the list was
                // already empty.
                if (getItemCount() == 0 && listener != null) {
                    listener.onEmpty();
                }
            } else {
                // Replacing at the same index keeps the file's place in the list.
                getList().set(position, bean);
                notifyDataSetChanged();
            }
        }
    }

    public interface OnUpdate2RemoveEmptyListener {
        void onEmpty();
    }
}
