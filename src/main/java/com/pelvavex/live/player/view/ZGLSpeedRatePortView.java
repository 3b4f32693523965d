/*
 * A portrait panel that lists playback speed rates in a vertical RecyclerView, with a cancel
 * control. init builds the adapter from ZGLUtils.getSpeedRateList, preselects position 1 and wires
 * the clicks. A row click first updates the adapter's selection and then, if a listener is set,
 * calls onCancel followed by onSpeedRate with the position, value and description. setCurPos lets
 * the host sync the selection from outside, and setListener can be called at any time because each
 * callback checks for null.
 */
package com.pelvavex.live.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.player.R;
import com.pelvavex.live.player.util.ZGLUtils;

import java.util.List;

/**
 * zgp_player.
 * 倍速配置界面（竖向的）
 */
public class ZGLSpeedRatePortView extends LinearLayout {

    private static final String TAG = ZGLSpeedRatePortView.class.getSimpleName();

    public TextView mTvCancel;
    public RecyclerView mRecyclerView;

    private ZGLSpeedRatePortAdapter mSpeedRateAdapter;


    /**
     * This stays null until setListener is called; clicks before that still change the selection
     * but report nothing.
     */
    private OnSpeedRatePortViewClickListener mClickListener;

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

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.zgp_view_speed_rate_portrait, null);
        // MATCH_PARENT makes the inflated panel fill this view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        mTvCancel = view.findViewById(R.id.tv_cancel);
        // Cancel only forwards to the listener; this view does not hide itself.
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onCancel();
                }
            }
        });

        mRecyclerView = view.findViewById(R.id.recycler_view);
        //设置recycler样式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置adapter
        List<ZGLSpeedRateBean> lineList = ZGLUtils.getSpeedRateList();
        mSpeedRateAdapter = new ZGLSpeedRatePortAdapter(getContext(), lineList);
        mRecyclerView.setAdapter(mSpeedRateAdapter);
        // Index 1 of the getSpeedRateList order is selected on creation, before any listener
        // exists.
        mSpeedRateAdapter.setCurPosition(1);

        mSpeedRateAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //设置当前的
                mSpeedRateAdapter.setCurPosition(position);
                //回调select
                if (mClickListener != null) {
                    // onCancel is called before onSpeedRate, so the host sees the cancel first and
                    // then the chosen rate; swapping the two calls changes the order the host
                    // receives them in. The value comes from the adapter item and the description
                    // from lineList.
                    mClickListener.onCancel();
                    mClickListener.onSpeedRate(position, mSpeedRateAdapter.getItem(position).speedRateNo,
                            lineList.get(position).speedRateDesc);
                }
            }
        });
    }

    /**
     * 设置当前选中的倍速
     */
    public void setCurPos(int position) {
        // The position indexes the getSpeedRateList order. There is no range check: an index that
        // matches no row leaves every row unselected, because no bind finds a match.
        mSpeedRateAdapter.setCurPosition(position);
    }

    public void setListener(OnSpeedRatePortViewClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 竖屏播放倍速点击监听器
     */
    public interface OnSpeedRatePortViewClickListener {
        /**
         * 取消
         */
        void onCancel();

        /**
         * 选择了倍速
         *
         * @param position      选择的position
         * @param speedRateNo   选择的倍速值
         * @param speedRateDesc 选择的倍速描述
         */
        void onSpeedRate(int position, float speedRateNo, String speedRateDesc);
    }
}
