/*
 * Builds the whiteboard screen's title bar by inflating one layout into this LinearLayout and
 * keeping its child views in public fields. Taps on back, more, speed rate and the whiteboard-only
 * checkbox become calls on the single listener given to setListener, and taps made before a
 * listener is set are dropped. The evaluate action opens at most one showing dialog at a time. On
 * success it disables the evaluate view and reports back through the same listener. onDestroy
 * dismisses that dialog and calls the evaluate view's own onDestroy.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumVideoType;

public class ZGLWbTitleView extends LinearLayout{

	private static final String TAG = ZGLWbTitleView.class.getSimpleName();
	public ZGLEvaluateView mTvEvaluate;
	public TextView mTvSpeedRate;      //倍速设置
	public ImageView mIvBack;           //返回按钮
	public TextView mTvName;            //房间名字
	public ImageView mIvMore;           //更多按钮
	public TextView mIvMoreNewLottery; //抽奖活动按钮
	public CheckBox mWbOnlySwitch;     //纯白板模式
	/**
	 * Receives every forwarded action; while it is null, each handler below does nothing.
	 */
	private OnWbTitleRightViewClickListener mClickListener;
	/**
	 * Last dialog opened by clickEvaluate, kept so a second tap does not stack another dialog and
	 * so onDestroy can dismiss it.
	 */
	private ZGLEvaluateDialog mEvaluateDialog;

	public ZGLWbTitleView(Context context) {
		super(context);
		init(context);
	}

	public ZGLWbTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZGLWbTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public ZGLWbTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context ctx) {
		// Inflating with a null root drops the layout's own root params, so the params given here
		// decide the size: full width, content height. The findViewById lookups below only succeed
		// after this addView.
		addView(LayoutInflater.from(ctx).inflate(R.layout.zgl_view_wb_title_right_view, null),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mWbOnlySwitch = (CheckBox) findViewById(R.id.switch_wb_mode);
		mTvEvaluate = (ZGLEvaluateView) findViewById(R.id.tv_evaluate);
		mTvSpeedRate = (TextView) findViewById(R.id.tv_speedrate);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mIvMore = (ImageView) findViewById(R.id.iv_more);
		mIvMoreNewLottery = (TextView)findViewById(R.id.iv_more_new_lottery);

		mWbOnlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton mButtonView, boolean isChecked) {
				// setWbOnlyChecked changes the state without a press, so isPressed is false and
				// onWbOnly fires only for a real user tap.
				if (!mButtonView.isPressed()) {
					// 此调用来自代码而不是用户点击
					return;
				}
				toggleWbOnly();
			}
		});
		mIvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onActionBack();
				}
			}
		});
		mIvMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onActionMore();
				}

			}
		});
		mTvSpeedRate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (null != mClickListener) {
					mClickListener.onShowSpeedRateView();
				}
			}
		});

	}

	/**
	 * Reads the state after the toggle, so a tap that checks the box sends onWbOnly(true).
	 */
	private void toggleWbOnly() {
		if (mClickListener != null) {
			mClickListener.onWbOnly(mWbOnlySwitch.isChecked());
		}
	}

	public void clickEvaluate() {
		// A dialog still showing blocks a new one; a dismissed dialog or none lets a fresh one
		// open and replace the reference.
		if (mEvaluateDialog != null && mEvaluateDialog.isShowing()) {
			return;
		}
		mEvaluateDialog = ZGLEvaluateDialog.showDialog(getContext(), new ZGLEvaluateDialog.OnEvaluatePostListener() {

			@Override
			public void onPostS() {
				// The evaluate view is disabled and relabelled before the listener hears
				// onEvaluateDone.
				setEvaluateState(false, "已评价");
				if (mClickListener != null) {
					mClickListener.onEvaluateDone();
				}
			}

			// A failed post changes nothing, so the evaluate view keeps its previous state.
			@Override
			public void onPostF() {

			}
		});
	}

	public ZGLEvaluateView getTvEvaluate() {
		return mTvEvaluate;
	}

	public void hideMoreButton() {
		if (mIvMore != null) {
			mIvMore.setVisibility(View.GONE);
		}
	}

	/**
	 * The reference is cleared whether or not the dialog was still showing, so a later
	 * clickEvaluate always opens a new dialog.
	 */
	public void onDestroy() {
		if (mEvaluateDialog != null && mEvaluateDialog.isShowing()) {
			mEvaluateDialog.dismiss();
		}
		mEvaluateDialog = null;
		if (mTvEvaluate != null) {
			mTvEvaluate.onDestroy();
		}
	}

	public void setEvaluateState(boolean enabled, String text) {
		mTvEvaluate.setEvaluateState(enabled, text);
	}

	public void setListener(OnWbTitleRightViewClickListener listener) {
		this.mClickListener = listener;
	}

	public void setRoomMode(boolean showWbSwitch) {
		mWbOnlySwitch.setVisibility(showWbSwitch ? View.VISIBLE : View.GONE);
	}

	public void setRoomName(String name) {
		mTvName.setText(name);
	}

	public void setSpeedRateDesc(String desc) {
		mTvSpeedRate.setText(desc);
	}

	/**
	 * Only ever shows views: LIVE reveals the evaluate view, PLAYBACK or SC_PLAYBACK reveals the
	 * speed-rate view, and any other value or null changes nothing; nothing here hides a view
	 * shown by an earlier call.
	 */
	public void setVideoType(ZGLEnumVideoType videoType) {
		if (ZGLEnumVideoType.LIVE == videoType) {
			mTvEvaluate.setVisibility(View.VISIBLE);
		} else if (ZGLEnumVideoType.PLAYBACK == videoType
				|| ZGLEnumVideoType.SC_PLAYBACK == videoType) {
			mTvSpeedRate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The change still reaches the checked-change listener but stops at its isPressed check, so no
	 * onWbOnly is sent.
	 */
	public void setWbOnlyChecked(boolean enabled) {
		mWbOnlySwitch.setChecked(enabled);
	}

	public interface OnWbTitleRightViewClickListener {
		void onWbOnly(boolean enabled);

		void onShowSpeedRateView();

		void onEvaluateDone();

		void onActionBack();

		void onActionMore();
	}
}
