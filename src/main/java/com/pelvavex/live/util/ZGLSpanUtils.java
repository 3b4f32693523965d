/*
 * Every append method records mLastStart, the builder length before its piece, so
 * setForegroundColor and setBold cover exactly mLastStart up to the current end. Gaps and images
 * are ordinary characters covered by ReplacementSpans: SpaceSpan reports a fixed width and draws
 * nothing. AlignImageSpan reports the drawable's width, widens the line's metrics for a tall image
 * and draws the image at the chosen position. create returns the live builder, not a copy, so
 * later appends change text already handed out.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

/**
 * Builds styled chat text piece by piece. append* adds a piece; setForegroundColor and setBold
 * style the piece appended last. Images are drawn in the line with the alignment given
 * (ALIGN_BOTTOM, ALIGN_BASELINE, ALIGN_CENTER, ALIGN_TOP).
 */
public class ZGLSpanUtils {

    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_TOP = 3;

    private final Context mContext;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private int mLastStart = 0;

    public ZGLSpanUtils(Context context) {
        this.mContext = context;
    }

    public ZGLSpanUtils append(CharSequence text) {
        // mLastStart moves even for null text, so a following setBold sees an empty range and does
        // nothing, rather than styling the previous piece.
        mLastStart = mBuilder.length();
        if (text != null) {
            mBuilder.append(text);
        }
        return this;
    }

    public ZGLSpanUtils appendLine() {
        mLastStart = mBuilder.length();
        mBuilder.append(System.getProperty("line.separator", "\n"));
        return this;
    }

    /**
     * An empty gap of size pixels.
     */
    public ZGLSpanUtils appendSpace(int size) {
        mLastStart = mBuilder.length();
        mBuilder.append(" ");
        // The space only carries the span; its width comes from SpaceSpan.getSize, so
        // appendSpace(12) takes 12 px whatever the font size.
        mBuilder.setSpan(new SpaceSpan(size), mLastStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public ZGLSpanUtils appendImage(Bitmap bitmap, int align) {
        return appendImageAndPlaceholder(bitmap, align, " ");
    }

    public ZGLSpanUtils appendImage(int resourceId, int align) {
        Drawable drawable = ContextCompat.getDrawable(mContext, resourceId);
        return appendDrawable(drawable, align, " ");
    }

    /**
     * An image whose text (what copy, length and an EditText see) is placeholder, e.g. an emoticon
     * drawn in place of its code.
     */
    public ZGLSpanUtils appendImageAndPlaceholder(Bitmap bitmap, int align, String placeholder) {
        Drawable drawable = bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
        return appendDrawable(drawable, align, placeholder);
    }

    private ZGLSpanUtils appendDrawable(Drawable drawable, int align, String placeholder) {
        mLastStart = mBuilder.length();
        // A null or empty placeholder becomes one space, because a span needs at least one
        // character to cover.
        mBuilder.append(placeholder == null || placeholder.isEmpty() ? " " : placeholder);
        // Without a drawable (a null bitmap or an unresolved resource), the placeholder is left as
        // plain text.
        if (drawable != null) {
            // AlignImageSpan takes both its width and its height from these bounds, so the image
            // is drawn at its intrinsic size, unscaled.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mBuilder.setSpan(new AlignImageSpan(drawable, align), mLastStart, mBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public ZGLSpanUtils setForegroundColor(int color) {
        // An empty last piece, such as append(null), gets no span.
        if (mBuilder.length() > mLastStart) {
            mBuilder.setSpan(new ForegroundColorSpan(color), mLastStart, mBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public ZGLSpanUtils setBold() {
        if (mBuilder.length() > mLastStart) {
            mBuilder.setSpan(new StyleSpan(Typeface.BOLD), mLastStart, mBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        return mBuilder;
    }

    private static class SpaceSpan extends ReplacementSpan {
        private final int mWidth;

        SpaceSpan(int width) {
            mWidth = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
        }
    }

    private static class AlignImageSpan extends ReplacementSpan {
        private final Drawable mDrawable;
        private final int mAlign;

        AlignImageSpan(Drawable drawable, int align) {
            mDrawable = drawable;
            mAlign = align;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            int height = mDrawable.getBounds().height();
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int lineHeight = pfm.descent - pfm.ascent;
                // An image taller than the text spreads the extra height over both sides of the
                // line, with any odd pixel going below. Example: ascent -30, descent 8 gives
                // lineHeight 38; a 51 px image gives extra 13, so ascent becomes -36 and descent
                // becomes 15.
                if (height > lineHeight) {
                    int extra = height - lineHeight;
                    fm.ascent = pfm.ascent - extra / 2;
                    fm.descent = pfm.descent + (extra - extra / 2);
                } else {
                    // An image no taller than the text keeps the font's own ascent and descent, so
                    // the line height stays the same.
                    fm.ascent = pfm.ascent;
                    fm.descent = pfm.descent;
                }
                // Setting top and bottom to the new ascent and descent keeps the line from being
                // sized by the font's larger top and bottom values.
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            // Because the left bound is 0, right equals the drawable's width.
            return mDrawable.getBounds().right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            int height = mDrawable.getBounds().height();
            float transY;
            switch (mAlign) {
                case ALIGN_TOP:
                    transY = top;
                    break;
                case ALIGN_CENTER:
                    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                    // Here y is the baseline, and (descent + ascent) / 2 is the middle of the
                    // glyphs relative to it. Example: y 100, ascent -30, descent 8 puts the middle
                    // at 89, so a 20 px image starts at 79.
                    transY = y + (fm.descent + fm.ascent) / 2f - height / 2f;
                    break;
                case ALIGN_BASELINE:
                    // The image's bottom edge sits on the baseline.
                    transY = y - height;
                    break;
                default:
                    // ALIGN_BOTTOM, and any unknown value, rest the image on the bottom of the
                    // line.
                    transY = bottom - height;
                    break;
            }
            // Save and restore keep the translate from shifting later drawing on the same canvas.
            canvas.save();
            canvas.translate(x, transY);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
