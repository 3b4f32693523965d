/*
 * A reusable input-bar button made of an icon and a label, configured from XML attributes and
 * exposing its inner views for further styling. Clicks on the inner root item are forwarded to a
 * single no-argument listener.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavex.live.R;

public class ZGLInputBarItemView extends RelativeLayout {

    private LinearLayout mRootItem;
    private TextView tvItem;
    private ImageView ivItem;
    private OnInputBarItemViewClickListener mListener;

    public ZGLInputBarItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ZGLInputBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZGLInputBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ZGLInputBarItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The image falls back to the zgl_inputbar_more mipmap when the attribute is absent, including
     * the null attribute set from the one-argument constructor, and the text is then null. The
     * TypedArray is recycled only after both values are read.
     */
    private void init(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ZGLInputBarItemView);
        int imageRes = typedArray.getResourceId(R.styleable.ZGLInputBarItemView_inputBarImage, R.mipmap.zgl_inputbar_more);
        String itemText = typedArray.getString(R.styleable.ZGLInputBarItemView_inputBarText);
        typedArray.recycle();

        // Inflated without a root, so the item layout is added with this RelativeLayout's default
        // layout params rather than its own.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_inputbar_item, null);
        addView(view);

        mRootItem = (LinearLayout) view.findViewById(R.id.root_item);
        tvItem = (TextView) view.findViewById(R.id.tv_item);
        ivItem = (ImageView) view.findViewById(R.id.iv_item);

        tvItem.setText(itemText);
        ivItem.setImageResource(imageRes);
    }

    public ImageView getIvItem() {
        return ivItem;
    }

    public LinearLayout getRootItem() {
        return mRootItem;
    }

    public TextView getTvItem() {
        return tvItem;
    }

    /**
     * Expects a drawable resource id, which is applied to the inner root item and not to this
     * view.
     */
    public void setItemBg(int drawableId){
        mRootItem.setBackgroundResource(drawableId);
    }
    public void setItemText(String text){
        tvItem.setText(text);
    }

    /**
     * The click handler reads mListener at click time. A later call therefore replaces the target,
     * and passing null silences clicks while leaving the handler installed.
     */
    public void setListener(OnInputBarItemViewClickListener listener) {
        mListener = listener;
        mRootItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
    }

    public interface OnInputBarItemViewClickListener {
        void onClick();
    }

}
