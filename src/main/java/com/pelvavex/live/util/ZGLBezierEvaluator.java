/*
 * Computes points on a cubic Bézier curve for a PointF animator, using the animator's start and
 * end values as end points and the two constructor points as fixed control points.
 */
package com.pelvavex.live.util;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class ZGLBezierEvaluator implements TypeEvaluator<PointF> {
    private PointF point1;
    private PointF point2;

    public ZGLBezierEvaluator(PointF point1, PointF point2){
        this.point1 = point1;
        this.point2 = point2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        PointF pointF = new PointF();

        // Cubic Bernstein form, giving startValue at t = 0 and endValue at t = 1; with x values 0,
        // 0, 100, 100 and t = 0.5, x = 3·100·0.25·0.5 + 100·0.125 = 37.5 + 12.5 = 50.
        pointF.x = (startValue.x * (1 - t) * (1 - t) * (1 - t) + 3 * point1.x * t * (1 - t) * (1 - t)
                + 3 * point2.x * t * t * (1 - t) + endValue.x * t * t * t);
        pointF.y = (startValue.y * (1 - t) * (1 - t) * (1 - t) + 3 * point1.y * t * (1 - t) * (1 - t)
                + 3 * point2.y * t * t * (1 - t) + endValue.y * t * t * t);

        return pointF;
    }
}
