// Stand-in for tv.ijk.media.player.MeasureHelper of the vendor ijkplayer build (not served by any
// registry): sizes a render view for the video size, rotation and aspect-ratio mode.
package tv.ijk.media.player;

import android.view.View;

/**
 * Sizes the view from the spec sizes alone and, unlike ijkplayer's MeasureHelper, does not branch
 * on the spec modes; a rotation of 90 or 270 swaps the video width and height first.
 */
final class MeasureHelper {
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    private int aspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;
    private int measuredWidth;
    private int measuredHeight;

    void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    void setVideoRotation(int degree) {
        videoRotation = degree;
    }

    void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int vw = videoWidth;
        int vh = videoHeight;
        if (videoRotation == 90 || videoRotation == 270) {
            vw = videoHeight;
            vh = videoWidth;
        }
        int width = View.getDefaultSize(vw, widthMeasureSpec);
        int height = View.getDefaultSize(vh, heightMeasureSpec);
        if (aspectRatio != IRenderView.AR_MATCH_PARENT && vw > 0 && vh > 0) {
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            float displayAspect;
            switch (aspectRatio) {
                case IRenderView.AR_16_9_FIT_PARENT:
                    displayAspect = 16.0f / 9.0f;
                    break;
                case IRenderView.AR_4_3_FIT_PARENT:
                    displayAspect = 4.0f / 3.0f;
                    break;
                default:
                    displayAspect = (float) vw / vh;
                    break;
            }
            if (aspectRatio == IRenderView.AR_ASPECT_WRAP_CONTENT) {
                width = Math.min(vw, specWidth);
                height = Math.min(vh, specHeight);
            } else if (specWidth > 0 && specHeight > 0) {
                float specAspect = (float) specWidth / specHeight;
                boolean wider = displayAspect > specAspect;
                if (aspectRatio == IRenderView.AR_ASPECT_FILL_PARENT) {
                    wider = !wider;
                }
                if (wider) {
                    width = specWidth;
                    height = (int) (specWidth / displayAspect);
                } else {
                    height = specHeight;
                    width = (int) (specHeight * displayAspect);
                }
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    int getMeasuredWidth() {
        return measuredWidth;
    }

    int getMeasuredHeight() {
        return measuredHeight;
    }
}
