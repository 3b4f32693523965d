/*
 * Plays floating like icons. Each icon is added at the bottom centre, moved along a curve toward
 * the top while it grows and fades, and removed when its animations end. The public add caps the
 * request at COUNT_GROUP icons and staggers them 200 ms apart. Each delayed call builds one icon
 * whose target opacity depends on whether the like is the user's own. The curve's end points come
 * from the size saved in onMeasure and the icon size read in init.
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLBezierEvaluator;
import com.pelvavex.live.util.ZGLConstants;

import java.util.Random;

import common.AppUtils;
import resource.ResourceUtils;

public class ZGLLikeView extends RelativeLayout {

    /**
     * Maximum number of icons played for one add call; larger like counts are cut to this.
     */
    public static final int COUNT_GROUP = 10;
    /**
     * One of these five images is picked at random for each icon.
     */
    private int[] christmas_drawable = new int[]{R.mipmap.zgl_ic_like_1, R.mipmap.zgl_ic_like_2, R.mipmap.zgl_ic_like_3, R.mipmap.zgl_ic_like_4, R.mipmap.zgl_ic_like_5};
    private Random random = new Random();
    /**
     * Intrinsic size of zgl_ic_like_3, used for every icon when centring the start point.
     */
    private int drawableWidth;
    private int drawableHeight;
    /**
     * Size from the last onMeasure, with 100 x 200 dp fallbacks; it stays 0 until the first
     * measure.
     */
    private int width;
    private int height;
    private Context context;

    public ZGLLikeView(Context context) {
        super(context);
        init(context);
    }

    public ZGLLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLLikeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Target opacity for the icon being built; add sets it just before both animators read it.
     */
    private float mDestAlpha = 1.0f;

    // 别人的点赞透明度较低
    private void add(final Context context, final boolean isSelf) {
        mDestAlpha = isSelf ? 1.0f : 0.3f;
        final ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(christmas_drawable[random.nextInt(christmas_drawable.length)]);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These rules only place the icon until the curve animation starts; from then on, setX and
        // setY position it.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        layoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        AnimatorSet set = getAnimatorSet(imageView);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each icon when its set ends keeps icons from piling up; the set ends
                // with its longest child, the 800 ms curve.
                removeView(imageView);
            }
        });
        set.start();
    }

    private AnimatorSet getAnimatorSet(ImageView imageView) {
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet innerSet = new AnimatorSet();
        // For the first 500 ms the icon fades from 0.3 to its target opacity and grows from 0.8 to
        // 1.8 times its size, while the curve runs alongside.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.3f, mDestAlpha);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 0.8f, 1.8f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 0.8f, 1.8f);
        innerSet.setDuration(500);
        innerSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.playTogether(innerSet, getBezierAnimator(imageView));
        return animatorSet;
    }

    private ValueAnimator getBezierAnimator(final ImageView imageView) {
        // 贝塞尔曲线动画
        PointF point0 = new PointF((width - drawableWidth) / 2, height - drawableHeight);
        // The fallback of 10 keeps Random.nextInt from getting a bound of zero or less, which it
        // rejects, before the view has been measured.
        PointF point1 = new PointF(random.nextInt((width <= 0 ? 10 : width) / 2), random.nextInt(height <= 0 ? 10 : height) / 2);
        PointF point2 = new PointF(random.nextInt((width <= 0 ? 10 : width) / 2), random.nextInt((height <= 0 ? 10 : height) / 3));
        PointF point3 = new PointF(random.nextInt(((width - drawableWidth) > 0 ? (width - drawableWidth) : 10) / 2), 0);
        ValueAnimator bezierValueAnimator = ObjectAnimator.ofObject(new ZGLBezierEvaluator(point1, point2), point0, point3);
        bezierValueAnimator.setInterpolator(new LinearInterpolator());
        bezierValueAnimator.setDuration(800);
        // Copied so that a later add call changing mDestAlpha does not change this icon's cap.
        final float destAlpha = mDestAlpha;
        bezierValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                PointF curPointF = (PointF) valueAnimator.getAnimatedValue();
                imageView.setX(curPointF.x);
                imageView.setY(curPointF.y);
                float fraction = valueAnimator.getAnimatedFraction();
                // In the second half, alpha is 0.3 plus the remaining fraction, capped at the
                // target, and scale shrinks from 1.8 to 1.3. At fraction 0.75 a self like gets
                // alpha 0.55 and scale 1.55, while another user's like stays at 0.3.
                if (fraction >= 0.5) {
                    // 后半段逐渐变淡、缩小
                    float alpha = 0.3f + (1.0f - fraction);
                    alpha = alpha > destAlpha ? destAlpha : alpha;
                    imageView.setAlpha(alpha);
                    imageView.setScaleX(((1.0f - fraction) + 1.3f));
                    imageView.setScaleY(((1.0f - fraction) + 1.3f));
                }
            }
        });
        return bezierValueAnimator;
    }

    /**
     * 自己点赞，别人点赞
     */
    public void add(final Context context, final boolean isSelf, int pageIndex, int likeCount) {
        // Nothing is played without a context, or for another user's like while
        // ZGLConstants.sSwitchLikeFromOthers is off.
        if (context == null) {
            return;
        }
        if (!isSelf && !ZGLConstants.sSwitchLikeFromOthers) {
            return;
        }
        if (likeCount > ZGLLikeView.COUNT_GROUP) {
            likeCount = ZGLLikeView.COUNT_GROUP;
        }
        // Delays are (i - 1) * 200 ms, so 3 likes play at 0, 200 and 400 ms; a count of zero or
        // less plays nothing.
        for (int i = likeCount; i > 0; i--) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    add(context, isSelf);
                }
            }, (i - 1) * 200);
        }
    }

    public void init(Context context) {
        this.context = context;
        Drawable drawable = ResourceUtils.getDrawable(context, R.mipmap.zgl_ic_like_3);
        drawableWidth = drawable.getIntrinsicWidth();
        drawableHeight = drawable.getIntrinsicHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The fallbacks only set the path size kept here; the measured dimensions are not changed.
        if (width <= 0) {
            width = AppUtils.dp2px(getContext(), 100f);
        }
        if (height <= 0) {
            height = AppUtils.dp2px(getContext(), 200f);
        }
    }
}
