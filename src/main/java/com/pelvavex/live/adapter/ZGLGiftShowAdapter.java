/*
 * Shows a feed of gifts that were sent, each with the sender's nickname and avatar, "送" plus the
 * gift name, the count and the gift image, loaded through ImageLoader. New entries go on the end
 * through addLastAnimate. removeAnimate fades out a given view, then removes the entry at the
 * given position.
 */
package com.pelvavex.live.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLGiftShowBean;
import com.pelvavex.live.util.ZGLLogUtils;

import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import common.AppUtils;

import imageloader.ImageLoader;

public class ZGLGiftShowAdapter extends BaseRecyclerAdapter<ZGLGiftShowBean> {

    public ZGLGiftShowAdapter(Context context) {
        super(context);
    }

    public ZGLGiftShowAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_gift_show;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        TextView tvName = holder.getTextView(R.id.tv_name);
        TextView tvCount = holder.getTextView(R.id.tv_count);
        TextView tvGift = holder.getTextView(R.id.tv_gift);
        ImageView ivAvatar = (ImageView) holder.getView(R.id.iv_avatar);
        ImageView ivGift = (ImageView) holder.getView(R.id.iv_gift);

        ZGLGiftShowBean bean = getItem(position);

        tvName.setText(bean.getU_nick());
        // A gift named "rose" is shown as "送rose".
        tvGift.setText("送" + bean.getG_name());
        tvCount.setText(String.valueOf(bean.getG_num()));

        ImageLoader.with(mContext).loadAvatar(ivAvatar, bean.getU_head(), null);
        ImageLoader.with(mContext).load(ivGift, bean.getG_img(), null);
    }

    private synchronized void attachToWindow(RecyclerViewHolder holder) {
        if (holder.getPosition() == getItemCount() - 1) {
            View itemView = holder.itemView;
            itemView.setTranslationX(AppUtils.getScreenWidth(mContext));
            itemView.animate().translationX(0).setDuration(100).start();
        }
    }

    private void detachFromWindow(RecyclerViewHolder holder) {
        if (holder.getPosition() == 0) {
            View itemView = holder.itemView;
            itemView.setTranslationY(0);
            itemView.animate().translationY(-500).setDuration(100).start();
        }
    }

    public void addLastAnimate(ZGLGiftShowBean bean) {
        // Appends to the backing list and reports just the one insertion at the new last index;
        // with 3 entries, the new one is at index 3.
        getList().add(bean);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Removal uses the position passed in here after the 500 ms fade, so the list must not shift
     * during the fade or another entry is removed.
     */
    public void removeAnimate(final int position, View view) {
        ZGLLogUtils.e("11", "removeAnimate:" + position);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            // When the animator is cancelled, onAnimationCancel is followed by onAnimationEnd, and
            // this flag makes sure the entry is removed only once.
            private boolean mRemoved;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (mRemoved) return;
                mRemoved = true;
                getList().remove(position);
                notifyItemRemoved(position);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mRemoved) return;
                mRemoved = true;
                getList().remove(position);
                notifyItemRemoved(position);
            }
        });
    }
}
