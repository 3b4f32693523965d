/*
 * A non-cancelable dialog where the user turns audio and video on or off before confirming.
 * Callers preset both switches with setAudioVideoEnabled, which clears mIsCheckedActively so those
 * programmatic changes do not reach onAudio or onVideo. A tap on either row sets the flag and
 * toggles its switch, so that change is reported at once. The submit button reports both final
 * states through onConfirm and then dismisses. show and dismiss act only when the context is an
 * Activity that is not finishing.
 */
package com.pelvavex.live.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.suke.widget.SwitchButton;

import common.AppUtils;

public class ZGLSecondConfirmDialog extends Dialog implements View.OnClickListener {
  private static final String TAG = ZGLSecondConfirmDialog.class.getSimpleName();

  public Context mContext;

  public SwitchButton mSwitchAudio;

  public SwitchButton mSwitchVideo;

  public View mViewAudio;

  public View mViewVideo;

  public TextView mTvSubmit;

  /**
   * Once a row tap sets it to true, it stays true until the next setAudioVideoEnabled, so any
   * later switch change is reported until then.
   */
  public boolean mIsCheckedActively;//判断是否是主动选择的各种选项，还是代码更改的选项状态

  private OnSecondConfirmClickListener mOnSecondConfirmClickListener;

  public ZGLSecondConfirmDialog(Context context) {
    super(context, R.style.ZGLDialog);
    init(context);
  }

  public ZGLSecondConfirmDialog(Context context, int themeResId) {
    super(context, themeResId);
    init(context);
  }

  public ZGLSecondConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    init(context);
  }

  private void init(Context context) {
    this.mContext = context;
    View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_second_confirm, null);

    mTvSubmit = (TextView) view.findViewById(R.id.tv_btn);
    mSwitchAudio = (SwitchButton) view.findViewById(R.id.switch_audio);
    mSwitchVideo = (SwitchButton) view.findViewById(R.id.switch_video);
    mViewVideo = view.findViewById(R.id.view_video);
    mViewAudio = view.findViewById(R.id.view_audio);

    mTvSubmit.setOnClickListener(this);

    mViewVideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps that AppUtils.isFastClick reports as too quick are ignored, leaving both the flag
        // and the switch unchanged.
        if (!AppUtils.isFastClick()) {
          mIsCheckedActively = true;
          mSwitchVideo.toggle();
        }
      }
    });

    mViewAudio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!AppUtils.isFastClick()) {
          mIsCheckedActively = true;
          mSwitchAudio.toggle();
        }
      }
    });

    mSwitchAudio.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (mIsCheckedActively) {
          onAudioChanged(isChecked);
        }
      }
    });

    mSwitchVideo.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (mIsCheckedActively) {
          onVideoEnabled(isChecked);
        }
      }
    });

    setContentView(view);
    // With both flags off, neither the back key nor an outside touch closes the dialog, so within
    // the dialog only the submit button closes it.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
  }


  private void onAudioChanged(boolean isChecked) {
    if (mOnSecondConfirmClickListener != null) {
      mOnSecondConfirmClickListener.onAudio(isChecked);
    }
  }


  private void onVideoEnabled(boolean enabled) {
    if (mOnSecondConfirmClickListener != null) {
      mOnSecondConfirmClickListener.onVideo(enabled);
    }
  }

  @Override
  public void dismiss() {
    // If the context is not an Activity, or is an Activity that is finishing, the call does
    // nothing and the dialog stays as it is.
    if (this.mContext instanceof Activity) {
      if ((Activity) mContext != null && !((Activity) mContext).isFinishing()) {
        super.dismiss();
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_btn) {
      if (mOnSecondConfirmClickListener != null) {
        // Reads the switches' current checked states, whether they were set by
        // setAudioVideoEnabled or by taps.
        mOnSecondConfirmClickListener.onConfirm(mSwitchAudio.isChecked(), mSwitchVideo.isChecked());
      }
      dismiss();
    }
  }

  public void setAudioVideoEnabled(boolean audioEnabled, boolean videoEnabled) {
    // Cleared before setChecked so the two calls below update the switches without calling onAudio
    // or onVideo.
    mIsCheckedActively = false;
    mSwitchAudio.setChecked(audioEnabled);
    mSwitchVideo.setChecked(videoEnabled);
  }

  public void setOnSecondConfirmClickListener(OnSecondConfirmClickListener mOnSecondConfirmClickListener) {
    this.mOnSecondConfirmClickListener = mOnSecondConfirmClickListener;
  }

  @Override
  public void show() {
    if (this.mContext instanceof Activity) {
      if ((Activity) mContext != null && !((Activity) mContext).isFinishing()) {
        super.show();
      }
    }
  }

  public interface OnSecondConfirmClickListener {
    void onConfirm(boolean isAudioChecked, boolean isVideoChecked);

    void onAudio(boolean isChecked);

    void onVideo(boolean isChecked);
  }
}
