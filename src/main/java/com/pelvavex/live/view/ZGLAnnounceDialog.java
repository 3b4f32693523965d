/*
 * Shows a list of announcements in a dialog that only its close controls can dismiss. Each
 * constructor calls init, which wires both close views to onClick and a vertical list to
 * ZGLLiveAnnounceAdapter, and setData appends items to that adapter. show and dismiss act only
 * when the dialog was built with an Activity context that is not finishing.
 */
package com.pelvavex.live.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLLiveAnnounceAdapter;
import com.pelvavex.live.bean.ZGLAnnounceBean;

import java.util.List;

/**
 * Description：公告弹框
 * <p>
 */
public class ZGLAnnounceDialog extends Dialog implements View.OnClickListener {
  private static final String TAG = ZGLAnnounceDialog.class.getSimpleName();
  private RecyclerView mRecyclerView;
  private ImageView mIvClose;
  private ZGLLiveAnnounceAdapter mAdapter;
  /**
   * Constructor context, checked by show and dismiss to decide whether to act.
   */
  private Context mContext;

  public ZGLAnnounceDialog(@NonNull Context context) {
    super(context, R.style.ZGLDialog);
    init(context);
  }

  public ZGLAnnounceDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    init(context);
  }

  public ZGLAnnounceDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    init(context);
  }


  private void init(Context context) {
    mContext = context;
    View inflate = LayoutInflater.from(mContext).inflate(R.layout.zgl_view_announce_dialog, null);
    mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
    mIvClose = (ImageView) inflate.findViewById(R.id.iv_close);
    View tvClose = inflate.findViewById(R.id.tv_close);


    tvClose.setOnClickListener(this);
    mIvClose.setOnClickListener(this);

    LinearLayoutManager manager = new LinearLayoutManager(getContext());
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(manager);
    mAdapter = new ZGLLiveAnnounceAdapter(getContext());
    mRecyclerView.setAdapter(mAdapter);
    setContentView(inflate);
    // Outside touches and the back key do not close it, leaving the two close views as the way
    // out.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
  }

  @Override
  public void dismiss() {
    // With a non-Activity context, or an Activity that is finishing, the call is ignored and the
    // dialog stays as it is; show follows the same rule.
    if (mContext instanceof Activity) {
      Activity activity = (Activity) mContext;
      if (activity != null) {
        if (!activity.isFinishing()) {
          super.dismiss();
        }
      }
    }
  }

  @Override
  public void show() {
    if (mContext instanceof Activity) {
      Activity activity = (Activity) mContext;
      if (activity != null) {
        if (!activity.isFinishing()) {
          super.show();
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.iv_close || id == R.id.tv_close) {
      dismiss();
    }
  }

  public void setData(List<ZGLAnnounceBean> list) {
    // Items are added to whatever the adapter already holds, so calling twice shows both lists.
    mAdapter.addAll(list);
  }
}
