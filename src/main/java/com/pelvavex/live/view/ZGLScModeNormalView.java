/*
 * Builds a composite layout by inflating zgl_sc_mode_normal and exposing its teacher, student,
 * PPT, action and input views, their containers and two spacer views as public fields, so outside
 * code can show, hide or fill them directly. Every constructor runs init, which does all the
 * lookups once, and the fields keep those references for the view's lifetime.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLSCEquipGetBean;

import java.util.ArrayList;
import java.util.List;

public class ZGLScModeNormalView extends LinearLayout {
  private static final String TAG = ZGLScModeNormalView.class.getSimpleName();

  public ZGLSCStuView mStuView; // 学生

  public ZGLSCPPTView mPptView;// PPT

  public ZGLSCActionView mActionView;

  public ZGLSCTeacherView mTeacherView; // 老师

  public ZGLSCInputView mSCInputView;//输入发言

  public RelativeLayout mContainerTeacher;//老师设备容器

  public RelativeLayout mContainerPpt;//PPT容器

  public RelativeLayout mContainerStu;//学生设备容器

  public View mSpaceTop;

  public View mSpaceBottom;

  public List<ZGLSCEquipGetBean> mEquipBeanList = new ArrayList<>();//存储设备数据的集合


  public ZGLScModeNormalView(Context context) {
    super(context);
    init(context);
  }

  public ZGLScModeNormalView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ZGLScModeNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public ZGLScModeNormalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void init(Context context) {
    // Inflated with a null parent, so the layout root's own layout_ attributes are dropped and
    // addView gives it this LinearLayout's default parameters instead.
    View view = LayoutInflater.from(context).inflate(R.layout.zgl_sc_mode_normal, null);
    addView(view);

    // Each cast assumes the id maps to that view type in the layout: a different type throws
    // ClassCastException here, and a missing id leaves the field null.
    mTeacherView = (ZGLSCTeacherView) view.findViewById(R.id.teacher_view);
    mStuView = (ZGLSCStuView) view.findViewById(R.id.stu_vew);
    mPptView = (ZGLSCPPTView) view.findViewById(R.id.ppt_view);
    mActionView = (ZGLSCActionView) view.findViewById(R.id.action_view);

    mContainerTeacher = (RelativeLayout) view.findViewById(R.id.container_teacher);
    mContainerStu = (RelativeLayout) view.findViewById(R.id.container_stu);
    mContainerPpt = (RelativeLayout) view.findViewById(R.id.container_ppt);

    mSpaceTop = view.findViewById(R.id.space_top);
    mSpaceBottom = view.findViewById(R.id.space_bottom);
    mSCInputView = (ZGLSCInputView) view.findViewById(R.id.sc_input_view);
  }


}
