/*
 * Binds a list of image address strings to rows that each show the loaded picture and a page label
 * such as "3/10", and passes taps on a row to an OnFileDetailItemClickListener as single or double
 * clicks with the row position. getView does the binding through a cached MyViewHolder. It reads
 * the data through getItem and getCount, and loads pictures with the ImageLoader built in the
 * constructor. Label colour and visibility come from two flags that the setters change, and
 * setIsScrolling lets the host pause image requests while the list scrolls.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLSmallClassCallViewClickListener;

import java.util.ArrayList;
import java.util.List;

import common.StringUtils;

import imageloader.ImageLoader;

public class ZGLLiveFileDetailAdapter extends BaseAdapter {
    private static final String TAG = ZGLLiveFileDetailAdapter.class.getSimpleName();
    private List<String> mList;
    private Context mContext;
    private ImageLoader imageGlide;
    private OnFileDetailItemClickListener mClickListener;
    private boolean mPageNumShow = true;
    private boolean mPageNumWhite = true;

    /**
     * 数据传递
     *
     * @param context 上下文
     */
    public ZGLLiveFileDetailAdapter(Context context) {
        // With a null context nothing is set, and getView then returns convertView unchanged.
        if (context == null) {
            return;
        }
        this.mContext = context;
        mList = new ArrayList<String>();
        imageGlide = new ImageLoader(context);

    }

    /**
     * 数据传递
     *
     * @param context 上下文
     * @param list    数据列表
     */
    public ZGLLiveFileDetailAdapter(Context context, List<String> list) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        // The caller's list object itself is kept, so addAll and clear below change that same
        // list.
        this.mList = list;
        imageGlide = new ImageLoader(context);
    }

    /**
     * 添加
     *
     * @param list 添加集合
     */
    public void addAll(List<String> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清空全部
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return StringUtils.isEmpty(mList) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return StringUtils.isEmpty(mList) ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mContext == null) {
            return convertView;
        }
        MyViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zgl_item_file_detail, null);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            // The holder is stored in the tag so recycled rows skip the findViewById lookups on
            // later binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        imageGlide.load(viewHolder.ivPic
                , String.valueOf(getItem(position))
                , null);
        // Position is zero-based, so the first of five rows reads "1/5".
        viewHolder.tvNo.setText(String.format("%s/%s",
                position + 1,
                getCount()));
        Resources resources = mContext.getResources();
        viewHolder.tvNo.setTextColor(resources.getColor(mPageNumWhite ? android.R.color.white : R.color.color_333333));
        viewHolder.tvNo.setVisibility(mPageNumShow ? View.VISIBLE : View.GONE);
        final int finalPosition = position;
        // A fresh listener is attached on every bind so that a recycled row reports the position
        // it now shows, not the one it was first created for.
        convertView.setOnClickListener(new ZGLSmallClassCallViewClickListener() {
            @Override
            public void onDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onDoubleClick(finalPosition);
                }
            }

            @Override
            public void onSingleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onSingleClick(finalPosition);
                }
            }
        });
        return convertView;
    }

    public class MyViewHolder {
        public ImageView ivPic;
        public TextView tvNo;
    }

    public interface OnFileDetailItemClickListener {
        public void onSingleClick(int position);

        public void onDoubleClick(int position);
    }

    public void setOnFileDetailItemClickListener(OnFileDetailItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * The host calls this with the scroll state: pausing holds back image requests for rows
     * passing by, and resuming lets the visible rows load.
     */
    public void setIsScrolling(boolean isScrolling) {

        if(isScrolling) {
            imageGlide.requestManager.pauseRequests();
        } else {
            imageGlide.requestManager.resumeRequests();
        }
    }

    /**
     * This only sets the flag and does not call notifyDataSetChanged, so rows already bound keep
     * their label until they are bound again.
     */
    public void setPageNumNoShow() {
        mPageNumShow = false;
    }
    /**
     * Switches the label from white to the dark colour and refreshes every row at once.
     */
    public void setPageNumBlack() {
        mPageNumWhite = false;
        notifyDataSetChanged();
    }
}
