/*
 * Lists small-class members with a name, role icon and device icon, colouring the name by state:
 * offline, self or other. Membership changes come through addAndStateOnline and
 * removeAndStateOffline. Each updates the member's online flag, re-sorts the list by the bean's
 * own ordering and refreshes the whole list. A separate list records the uuids of streaming
 * members, and adding or removing one also refreshes the list.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumScMode;
import com.pelvavex.live.bean.ZGLSmallClassMemberBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

public class ZGLSCMemberAdapter extends BaseRecyclerAdapter<ZGLSmallClassMemberBean> {

    /**
     * Uuids of streaming members. add does not check for duplicates, and remove takes out one
     * occurrence.
     */
    private List<String> mStageList;

    public ZGLSCMemberAdapter(Context context) {
        super(context);
        mStageList = new ArrayList<>();
    }

    public ZGLSCMemberAdapter(Context context, List<ZGLSmallClassMemberBean> list) {
        super(context, list);
        mStageList = new ArrayList<>();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_smallclass_member;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        final TextView tvName = holder.getTextView(R.id.tv_name);
        final ImageView ivType = (ImageView) holder.getView(R.id.iv_type);
        final ImageView ivDevice = (ImageView) holder.getView(R.id.iv_device);
        final ZGLSmallClassMemberBean userBean = getItem(position);
        tvName.setText(userBean.getName(ZGLEnumScMode.NORMAL));
        // -1 means no role icon, so the image is hidden rather than left showing a recycled icon.
        int typeResInSc = userBean.getTypeResInSc();
        if (typeResInSc != -1) {
            ivType.setVisibility(View.VISIBLE);
            ivType.setImageResource(typeResInSc);
        } else {
            ivType.setVisibility(View.GONE);
        }
        // Offline is checked before self, so the current user also gets the offline colour when
        // offline.
        if (userBean.isStateOffline()) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_303030));
        } else if (userBean.isSelf(mContext)) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_FF895F));
        } else {
            tvName.setTextColor(mContext.getResources().getColor(android.R.color.white));
        }
        ivDevice.setImageResource(userBean.getDeviceRes());
    }

    public void addAndStateOnline(ZGLSmallClassMemberBean bean) {
        // contains and indexOf use the bean's equals, so the passed bean, marked online, replaces
        // the existing entry that equals it.
        if (mList.contains(bean)) {
            int index = mList.indexOf(bean);
            bean.setIsOnline(true);
            mList.set(index, bean);
            // Re-sorts with the bean's compareTo after the online flag has changed.
            Collections.sort(mList);
            List<ZGLSmallClassMemberBean> temp = new ArrayList<ZGLSmallClassMemberBean>();
            temp.addAll(mList);
            mList.clear();
            mList.addAll(temp);
        } else {
            // A new member is appended and then sorted into place.
            mList.add(bean);
            Collections.sort(mList);
        }
        notifyDataSetChanged();
    }

    public void removeAndStateOffline(ZGLSmallClassMemberBean bean) {
        // A member not in the list is ignored, with no change and no refresh; a known member stays
        // in the list and is only marked offline.
        if (mList.contains(bean)) {
            int index = mList.indexOf(bean);
            bean.setIsOnline(false);
            mList.set(index, bean);
            Collections.sort(mList);
            List<ZGLSmallClassMemberBean> temp = new ArrayList<ZGLSmallClassMemberBean>();
            temp.addAll(mList);
            mList.clear();
            mList.addAll(temp);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加推流的人
     */
    public void addStageUuid(String uuid) {
        mStageList.add(uuid);
        notifyDataSetChanged();
    }

    /**
     * 移除推流的人
     */
    public void removeStageUuid(String uuid) {
        // Removes the first matching uuid, or does nothing if it is absent; the list is refreshed
        // either way.
        mStageList.remove(uuid);
        notifyDataSetChanged();
    }
}
