/*
 * Shows one remote image in a zoomable photo view, layered with a progress spinner and a
 * tap-to-retry label inflated from a layout. loadImage records the URL, shows the spinner and
 * hands the photo view to the image loader. The loader's callback then swaps the spinner for the
 * retry label on failure, or hides both on success. Tapping the retry label calls loadImage again
 * with the stored URL. The spinner and the retry label never show together, because each show
 * method hides the other first.
 */
package com.quanoto.image;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanoto.image.photoview.PhotoView;

import imageloader.ImageLoader;
import imagekit.Ids;
import imagekit.LoadCallback;
import imagekit.Layouts;

public class ImageViewWrapper extends RelativeLayout implements View.OnClickListener {

    public PhotoView imageView;
    public ProgressBar progressBar;
    public int retryCount;
    public TextView retryText;
    public RelativeLayout rootContainer;
    /**
     * Last URL passed to loadImage, reused when the retry label is tapped.
     */
    public String imageUrl;
    public DelayedMessageHandler handler;

    public ImageViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.retryCount = 0;
        this.handler = new DelayedMessageHandler();
        // Child views are created here, so the view fields are set before any show, hide or load
        // call can use them.
        inflateViews(context);
    }

    public final void hideRetryView() {
        this.retryText.setVisibility(View.GONE);
    }

    public PhotoView getImageView() {
        return this.imageView;
    }

    public RelativeLayout getRootContainerView() {
        return this.rootContainer;
    }

    public final void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    public final void inflateViews(Context context) {
        // Inflated with no parent, so the result is attached to this wrapper only by the addView
        // call at the end.
        View parent = LayoutInflater.from(context).inflate(Layouts.imageViewWrapper, null);
        this.rootContainer = (RelativeLayout) parent.findViewById(Ids.rootContainer);
        this.imageView = (PhotoView) parent.findViewById(Ids.photoView);
        this.progressBar = (ProgressBar) parent.findViewById(Ids.progressBar);
        this.retryText = (TextView) parent.findViewById(Ids.retryText);
        // Both views report clicks to onClick, but only the retry label's id triggers a reload, so
        // taps on the photo do nothing there.
        this.imageView.setOnClickListener(this);
        this.retryText.setOnClickListener(this);
        addView(parent);
    }

    public void loadImage(String url) {
        this.imageUrl = url;
        showProgress();
        ImageLoader.with(getContext()).load(this.imageView, url, new LoadCallback() {
            @Override
            public void onLoadFailed() {
                ImageViewWrapper imageViewWrapper = ImageViewWrapper.this;
                // Failures add up until a load succeeds, which resets the count.
                imageViewWrapper.retryCount++;
                // after more than three failures the retry view is still shown
                if (ImageViewWrapper.this.retryCount > 3) {
                    handler.sendEmptyMessageDelayed(0, 500);
                    showRetry();
                } else {
                    showRetry();
                }
            }

            @Override
            public void onLoadSuccess() {
                ImageViewWrapper.this.retryCount = 0;
                hideRetryView();
                hideProgress();
            }
        });
    }

    public final void showRetry() {
        hideProgress();
        this.retryText.setVisibility(View.VISIBLE);
    }

    public final void showProgress() {
        hideRetryView();
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Ids.retryText) {
            loadImage(this.imageUrl);
        }
    }

    public static class DelayedMessageHandler extends Handler {
        public DelayedMessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
}
