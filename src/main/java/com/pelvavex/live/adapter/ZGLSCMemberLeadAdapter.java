/*
 * Shows the lead-mode member list of a small class as RecyclerView rows. Callers change the member
 * list through add, addAll, addAndStateOnline, removeAndStateOffline, remove and clear. add and
 * the two state methods re-sort with ZGLUtils.getMemberSortComparator, and they and addAll then
 * call convert2InnerData, which turns members into typed rows and puts one online-count divider
 * before the first student. getItemCount, getItemViewType and onBindViewHolder read only those
 * rows, while the divider's count is read from the member list at bind time, so the two lists must
 * be changed together.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumScMode;
import com.pelvavex.live.bean.ZGLMqttChatMulTypeBean;
import com.pelvavex.live.bean.ZGLScLeadMemberTypeBean;
import com.pelvavex.live.bean.ZGLSmallClassMemberBean;
import com.pelvavex.live.util.ZGLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.StringUtils;

/**
 * ClassName:ZGLSCMemberLeadAdapter
 * 小班课主讲成员列表Adapter
 */
public class ZGLSCMemberLeadAdapter extends RecyclerView.Adapter {

    /**
     * Members in display order. addAll and the two-argument constructor keep the caller's list
     * itself, so the caller and this adapter share one list, and getList hands that same list
     * back.
     */
    private List<ZGLSmallClassMemberBean> mList;

    /**
     * Display rows built from mList: one TYPE_LEAD_NORMAL row per member plus at most one
     * TYPE_LEAD_ONLINE divider. Positions in this list, not in mList, are the adapter positions.
     */
    private List<ZGLScLeadMemberTypeBean> mInnerData;

    private Context mContext;

    /**
     * Row types stored in ZGLScLeadMemberTypeBean.type and returned by getItemViewType;
     * onCreateViewHolder picks the layout from them.
     */
    public static final int TYPE_LEAD_NORMAL = 1;//主讲成员
    public static final int TYPE_LEAD_ONLINE = 2;//分割线：在线
    public static final int TYPE_LEAD_LINE = 3;//分割线：离线

    public ZGLSCMemberLeadAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
        this.mInnerData = new ArrayList<>();
    }

    public ZGLSCMemberLeadAdapter(Context context, List<ZGLSmallClassMemberBean> list) {
        this.mContext = context;
        this.mList = list;
        mInnerData = new ArrayList<>();
    }

    /**
     * Rebuilds the rows only when mList is not empty. Every member first becomes a normal row in
     * the same order, then the divider is inserted. The rows are built in a fresh list that
     * replaces mInnerData at the end, and the whole list is refreshed.
     */
    private void convert2InnerData() {
        if (!StringUtils.isEmpty(mList)) {
            mInnerData.clear();
            List<ZGLScLeadMemberTypeBean> innerData = new ArrayList<>();
            for (ZGLSmallClassMemberBean bean : mList) {
                innerData.add(new ZGLScLeadMemberTypeBean(TYPE_LEAD_NORMAL, bean));
            }

            // 在第一个学员前插入在线人数分割
            for (int i = 0; i < mList.size(); i++) {
                ZGLSmallClassMemberBean bean = mList.get(i);
                // A divider goes before the first student that follows a non-student, or at index
                // 0 when the list starts with a student. innerData still matches mList index for
                // index here, so add(i, …) lands just before that student. For example, [teacher,
                // teacher, student, student] gives rows [N, N, ONLINE, N, N]. With no students no
                // divider is added, and break limits it to one.
                if ((i == 0 && bean.isStudent()) || (i > 0 && bean.isStudent() && !mList.get(i - 1).isStudent())) {
                    innerData.add(i, new ZGLScLeadMemberTypeBean(TYPE_LEAD_ONLINE));
                    break;
                }
            }
            mInnerData = innerData;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends one member and re-sorts, so convert2InnerData places the divider against the sorted
     * order.
     */
    public void add(ZGLSmallClassMemberBean bean) {
        this.mList.add(bean);
        Collections.sort(mList, ZGLUtils.getMemberSortComparator());
        convert2InnerData();
    }

    public void addAll(List<ZGLSmallClassMemberBean> list) {
        // Keeps the given list without sorting it; later changes made through this adapter also
        // change the caller's list.
        this.mList = list;
        convert2InnerData();
    }

    /**
     * Marks a member online. contains and indexOf go by equals, so the passed bean replaces the
     * stored equal one before the re-sort. A member not yet listed is appended instead. Both paths
     * end with a rebuilt row list.
     */
    public void addAndStateOnline(ZGLSmallClassMemberBean bean) {
        if (mList.contains(bean)) {
            int index = mList.indexOf(bean);
            bean.setIsOnline(true);
            mList.set(index, bean);
            Collections.sort(mList, ZGLUtils.getMemberSortComparator());
            addAll(mList);
        } else {
            mList.add(bean);
            Collections.sort(mList, ZGLUtils.getMemberSortComparator());
            convert2InnerData();
        }
    }

    /**
     * Empties both lists directly, without convert2InnerData, so no divider remains.
     */
    public void clear() {
        mList.clear();
        mInnerData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mInnerData != null ? mInnerData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mInnerData.get(position).type;
    }

    public List<ZGLSmallClassMemberBean> getList() {
        return mList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ZGLScLeadMemberTypeBean bean = mInnerData.get(position);
        if (viewHolder instanceof CommonViewHolder) {
            CommonViewHolder holder = (CommonViewHolder) viewHolder;
            TextView tvName = holder.tvName;
            // The type badge is a TextView even though its holder field is named ivType.
            TextView tvTeacherType = holder.ivType;
            ImageView ivDevice = holder.ivDevice;
            ZGLSmallClassMemberBean object = mInnerData.get(position).object;
            ivDevice.setImageResource(object.getDeviceResByStateOff());
            tvName.setText(object.getName(ZGLEnumScMode.LEAD));
            int typeResInScMode = object.getTypeResInScMode();
            String typeStrInScMode = object.getTypeStrInScMode();
            // The badge is hidden when there is no background (-1) or no text. Labels of three or
            // more characters use 10 sp and shorter ones use 12 sp, so a two-character label shows
            // at 12 sp.
            if (typeResInScMode == -1 || StringUtils.isEmpty(typeStrInScMode)) {
                tvTeacherType.setVisibility(View.GONE);
            } else {
                tvTeacherType.setVisibility(View.VISIBLE);
                tvTeacherType.setBackgroundResource(typeResInScMode);
                tvTeacherType.setText(typeStrInScMode);
                tvTeacherType.setTextSize(typeStrInScMode.length() >= 3 ? 10 : 12);
            }
            // Offline members get gray name and badge. Online members get an orange badge, and
            // their name is orange for the current user and white for everyone else.
            if (object.isStateOffline()) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_636363));
                tvTeacherType.setTextColor(mContext.getResources().getColor(R.color.color_636363));
            } else {
                tvTeacherType.setTextColor(mContext.getResources().getColor(R.color.color_FF895F));
                tvName.setTextColor(object.isSelf(mContext) ? mContext.getResources().getColor(R.color.color_FF895F) : mContext.getResources().getColor(android.R.color.white));
            }
            // Replaces the off-state icon set at the top with the live device icon when the member
            // is online.
            ivDevice.setImageResource(object.isStateOffline() ? object.getDeviceResByStateOff() : object.getDeviceRes());
        } else if (viewHolder instanceof OnlineViewHolder) {
            OnlineViewHolder holder = (OnlineViewHolder) viewHolder;
            // Counts students that are not offline straight from mList at bind time, so a divider
            // already on screen shows a new count only after it is bound again.
            int onLineNum = 0;
            if (!StringUtils.isEmpty(mList)) {
                for (ZGLSmallClassMemberBean member : mList) {
                    if (member.isStudent() && !member.isStateOffline()) {
                        onLineNum++;
                    }
                }
            }
            holder.tvOnline.setText("在线：" + onLineNum + "人");
        } else if (viewHolder instanceof OffViewHolder) {
            // 离线分割线无需绑定数据
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ONLINE and LINE get their divider layouts; every other type, including TYPE_LEAD_NORMAL,
        // gets the member row layout.
        if (viewType == TYPE_LEAD_ONLINE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zgl_item_smallclass_member_lead_online, parent, false);
            return new OnlineViewHolder(view);
        } else {
            Context context = parent.getContext();
            if (viewType == TYPE_LEAD_LINE) {
                View view = View.inflate(context, R.layout.zgl_item_smallclass_member_lead_line, null);
                return new OffViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.zgl_item_smallclass_member_lead, parent, false);
                return new CommonViewHolder(view);
            }
        }
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView ivType;
        public ImageView ivDevice;

        public CommonViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            ivType = view.findViewById(R.id.iv_type);
            ivDevice = view.findViewById(R.id.iv_device);
        }
    }

    public class OnlineViewHolder extends RecyclerView.ViewHolder {

        public TextView tvOnline;

        public OnlineViewHolder(View view) {
            super(view);
            tvOnline = view.findViewById(R.id.tv_online);
        }

    }

    public class OffViewHolder extends RecyclerView.ViewHolder {

        public OffViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Removes the member from mList and its first matching normal row from mInnerData directly,
     * without re-sorting or rebuilding, so the divider keeps its place.
     */
    public void remove(ZGLSmallClassMemberBean bean) {
        mList.remove(bean);
        for (int i = 0; i < mInnerData.size(); i++) {
            if (mInnerData.get(i).type == TYPE_LEAD_NORMAL && mInnerData.get(i).object.equals(bean)) {
                mInnerData.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike remove, keeps the member listed: it is marked offline, re-sorted and the rows rebuilt
     * through addAll. A member not in the list is ignored.
     */
    public void removeAndStateOffline(ZGLSmallClassMemberBean bean) {
        if (mList.contains(bean)) {
            int index = mList.indexOf(bean);
            bean.setIsOnline(false);
            mList.set(index, bean);
            Collections.sort(mList, ZGLUtils.getMemberSortComparator());
            addAll(mList);
        }
    }
}
