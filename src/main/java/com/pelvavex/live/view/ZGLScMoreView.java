/*
 * Wraps the zgl_view_sc_more layout, a chat switch and a sign-in row, and turns their touches into
 * calls on one OnSwitchClickListener. init wires both handlers at construction, but they reach the
 * listener only after setListener is called. Until then, or after null is set, taps and switch
 * changes are dropped.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvavex.live.R;
import com.suke.widget.SwitchButton;

public class ZGLScMoreView extends LinearLayout {
  private static final String TAG = ZGLScMoreView.class.getSimpleName();
  public SwitchButton mSwitchChat;
  public LinearLayout mContainerSignIn;

  private OnSwitchClickListener mClickListener;

  public ZGLScMoreView(Context context) {
    super(context);
    init(context);
  }

  public ZGLScMoreView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ZGLScMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public ZGLScMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void init(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_sc_more, null);
    // Explicit MATCH_PARENT params make the inflated content fill this view, since inflating with
    // a null parent discards the layout root's own size attributes.
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    addView(view, params);
    mSwitchChat = (SwitchButton) view.findViewById(R.id.switch_chat);
    mContainerSignIn = (LinearLayout) view.findViewById(R.id.rl_signin);

    mContainerSignIn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mClickListener != null) {
          mClickListener.onSignIn();
        }
      }
    });

    // Reports every state change the switch delivers, passing the new checked value straight
    // through as isOpen.
    mSwitchChat.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (mClickListener != null) {
          mClickListener.onSwitchChat(isChecked);
        }
      }
    });
  }

  public void setListener(OnSwitchClickListener listener) {
    this.mClickListener = listener;
  }

  /**
   * Callback for the two controls: onSwitchChat gets the switch's new state, and onSignIn fires on
   * a tap of the sign-in row.
   */
  public interface OnSwitchClickListener {

    void onSwitchChat(boolean isOpen);

    void onSignIn();

  }

}
