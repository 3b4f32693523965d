/*
 * Builds a portrait panel that lists playback speed options and reports the user's pick. init
 * inflates the layout, wires the cancel text, and sets up a vertical RecyclerView whose adapter is
 * filled from ZGLUtils.getSpeedRateList, with index 1 marked as selected. Tapping a row moves the
 * adapter's selection and then calls the listener's onCancel followed by onSpeedRate. setCurPos
 * lets callers sync the highlighted row, and setListener must be set before any callback fires.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLSpeedRatePortAdapter;
import com.pelvavex.live.bean.ZGLSpeedRateBean;
import com.pelvavex.live.util.ZGLUtils;

import java.util.List;

/**
 * 多倍速
 */

public class ZGLSpeedRatePortView extends LinearLayout {
   
    private static final String TAG = ZGLSpeedRatePortView.class.getSimpleName();
    /**
     * 点击监听
     */
    private OnSpeedRatePortViewClickListener mClickListener;
    /**
     * 取消
     */
    public TextView mTvCancel;
    public RecyclerView mRecyclerView;
    /**
     * 倍速列表适配器
     */
    private ZGLSpeedRatePortAdapter mSpeedRateAdapter;
    
    public ZGLSpeedRatePortView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSpeedRatePortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSpeedRatePortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLSpeedRatePortView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Called by each of the four constructors, so it runs once per instance.
     */
    private void init(Context context) {
        // The layout is inflated with a null parent, so its root layout params are dropped;
        // addView supplies MATCH_PARENT in both directions instead.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_speed_rate_portrait, null);
        addView(view,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onCancel();
                }
            }
        });
        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Declared final so the click listener below can read a description from this list at the
        // same position it looks up in the adapter.
        final List<ZGLSpeedRateBean> speedRateList = ZGLUtils.getSpeedRateList();
        mSpeedRateAdapter = new ZGLSpeedRatePortAdapter(getContext(),speedRateList );
        mRecyclerView.setAdapter(mSpeedRateAdapter);

        //设置默认选择
        mSpeedRateAdapter.setCurPosition(1);
        //设置item点击监听
        mSpeedRateAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Negative positions are ignored, so neither the selection nor the listener
                // changes.
                if(position <0){
                    return;
                }
                // Any exception from the lookups or the listener calls is caught and dropped, and
                // the selection already set stays in place.
                try{
                    // The selection moves first, even when no listener is set.
                    mSpeedRateAdapter.setCurPosition(position);
                    if (mClickListener != null) {
                        // onCancel runs before onSpeedRate, so the listener gets its cancel
                        // callback and then the chosen rate. The rate comes from the adapter item
                        // and the description from speedRateList at the same index.
                        mClickListener.onCancel();
                        mClickListener.onSpeedRate(position,mSpeedRateAdapter.getItem(position).speedRateNo,speedRateList.get(position).speedRateDesc);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * 设置当前位置
     * @param position 当前位置
     * */
    public void setCurPos(int position){
        // Only moves the adapter's highlight; no listener callback is made.
        mSpeedRateAdapter.setCurPosition(position);
    }
    public void setListener(OnSpeedRatePortViewClickListener l) {
        mClickListener = l;
    }

    public interface OnSpeedRatePortViewClickListener {
        /**
         * 点击取消
         */
        void onCancel();

        /**
         * 选中的倍数
         * @param pos 位置
         * @param speedRate 倍数
         * @param speedRateDesc 倍数描述文字
         */
        void onSpeedRate(int pos,float speedRate,String speedRateDesc);
    }


}
