/*
 * Plays a burst of like icons that rise from the bottom center of this view along random curved
 * paths, growing and fading in, then shrinking and fading in the second half, before each removes
 * itself. The public add schedules up to COUNT_GROUP launches 200 ms apart. Each launch creates an
 * ImageView, sets mDestAlpha, and runs a 500 ms fade-and-scale set alongside an 800 ms Bezier path
 * animation. onMeasure stores the width and height that the path points depend on, and init reads
 * the one icon size used to center every icon.
 */
package com.pelvavex.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLBezierEvaluator;
import com.pelvavex.live.util.ZGLConstants;

import java.util.Random;

import resource.ResourceUtils;
import common.AppUtils;

/**
 * @Description : 点赞数量爆炸式的图片
 */

public class ZGLShowLotteryView extends RelativeLayout {
  public static final int COUNT_GROUP = 10;//点赞图标显示的最多的

  private int width;

  private int height;

  private int drawableWidth;

  private int drawableHeight;

  private Context context;

  private int[] christmas_drawable =
      {R.mipmap.zgl_ic_like_1, R.mipmap.zgl_ic_like_2, R.mipmap.zgl_ic_like_3, R.mipmap.zgl_ic_like_4, R.mipmap.zgl_ic_like_5};

  private Random random = new Random();
  /**
   * Final alpha: 1 for the user's own likes, 0.3 for others'. Each icon's animators keep the value
   * set when that icon was added.
   */
  private float mDestAlpha = 1F;

  public ZGLShowLotteryView(Context context) {
    super(context);
    init(context);
  }

  public ZGLShowLotteryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ZGLShowLotteryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public ZGLShowLotteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void add(Context context, boolean isSelf) {
    mDestAlpha = isSelf ? 1f : 0.3f;

    ImageView imageView = new ImageView(context);
    imageView.setBackgroundResource(christmas_drawable[random.nextInt(christmas_drawable.length)]);
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    imageView.setLayoutParams(params);
    addView(imageView);
    // The listener removes the icon once the whole set ends, the 800 ms path being the longer
    // part, so finished icons do not pile up in the layout.
    AnimatorSet enter = getAnimatorSet(imageView);
    enter.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        removeView(imageView);
      }
    });
    enter.start();
  }

  private AnimatorSet getAnimatorSet(ImageView target) {
    AnimatorSet allAnimatorSet = new AnimatorSet();
    AnimatorSet alphaAnimatorSet = new AnimatorSet();

    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target, "alpha", 0.3f, mDestAlpha);
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1.8f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1.8f);
    alphaAnimatorSet.setDuration(500);
    alphaAnimatorSet.playTogether(alphaAnim, scaleX, scaleY);
    allAnimatorSet.playTogether(alphaAnimatorSet, getBezierAnimator(target));
    return allAnimatorSet;
  }

  private ValueAnimator getBezierAnimator(final ImageView target) {
    final float destAlpha = mDestAlpha;
    // Start is bottom center, and the halves are integer divisions. With width 300, height 600 and
    // a 60 x 60 icon, start is (120, 540); the first control point has x below 150 and y up to
    // 299, the second has x below 150 and y below 200, and the end has x below 120 at the top
    // edge.
    PointF startF = new PointF((width - drawableWidth) / 2, (height - drawableHeight));

    // Before the first measure, width and height are 0, so 10 is used as the bound instead.
    PointF pointF1 = new PointF(random.nextInt((width <= 0 ? 10 : width) / 2), random.nextInt(height <= 0 ? 10 : height) / 2);
    PointF pointF2 = new PointF(random.nextInt((width <= 0 ? 10 : width) / 2), random.nextInt((height <= 0 ? 10 : height) / 3));
    PointF endF = new PointF(random.nextInt(((width - drawableWidth) > 0 ? (width - drawableWidth) : 10) / 2), 0);

    ZGLBezierEvaluator evaluator = new ZGLBezierEvaluator(pointF1, pointF2);
    ValueAnimator valueAnimator = ObjectAnimator.ofObject(evaluator, startF, endF);
    valueAnimator.setInterpolator(new LinearInterpolator());
    valueAnimator.setDuration(800);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        PointF pointF = (PointF) animation.getAnimatedValue();
        target.setX(pointF.x);
        target.setY(pointF.y);

        // In the second half of the path this listener also sets alpha and scale. At fraction 0.5,
        // alpha is 0.8 capped at destAlpha (so 0.3 for others' likes) and scale is 1.8. At 1.0
        // they reach 0.3 and 1.3.
        float fraction = animation.getAnimatedFraction();
        if (fraction >= 0.5) {
          float alpha = 1 - fraction + 0.3f;
          alpha = alpha > destAlpha ? destAlpha : alpha;
          target.setAlpha(alpha);
          target.setScaleX(1 - fraction + 1.3f);
          target.setScaleY(1 - fraction + 1.3f);
        }
      }
    });
    return valueAnimator;
  }

  /**
   * 循环出现点赞数量图标
   *
   * @param count 展示的初始图标的数量
   */
  public void add(final Context context, final boolean isSelf, int type, int count) {
    // Nothing plays without a context, and others' likes are skipped while
    // ZGLConstants.sSwitchLikeFromOthers is false.
    if (context == null) return;
    if (!isSelf && !ZGLConstants.sSwitchLikeFromOthers) return;

    if (count > COUNT_GROUP) {
      count = COUNT_GROUP;
    }
    // Runnable number temp waits (temp - 1) * 200 ms, so count 3 launches icons at 400, 200 and 0
    // ms. Count 25 is first capped to 10, spanning 0 to 1800 ms, and a count of 0 or below
    // launches nothing.
    int temp = count;
    while (temp > 0) {
      postDelayed(new Runnable() {
        @Override
        public void run() {
          add(context, isSelf);
        }
      }, (temp - 1) * 200);
      temp--;
    }
  }

  public void init(Context context) {
    this.context = context;
    // Only this icon's intrinsic size is read, so the start and end points assume all five icons
    // share it.
    Drawable drawable = ResourceUtils.getDrawable(context, R.mipmap.zgl_ic_like_3);

    drawableWidth = drawable.getIntrinsicWidth();
    drawableHeight = drawable.getIntrinsicHeight();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    width = getMeasuredWidth();
    height = getMeasuredHeight();

    // Zero sizes fall back to 100 dp wide and 200 dp tall, keeping the path bounds positive.
    if (width <= 0) {
      width = AppUtils.dp2px(getContext(), 100.0F);
    }

    if (height <= 0) {
      height = AppUtils.dp2px(getContext(), 200.0F);
    }
  }
}
