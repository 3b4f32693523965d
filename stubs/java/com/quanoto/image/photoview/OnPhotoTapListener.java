// Stand-in for the PhotoView library's OnPhotoTapListener (com.github.chrisbanes:PhotoView, not served
// by the registry), repackaged under com.quanoto.image.photoview as the code names it.
package com.quanoto.image.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /** x and y are the tap position as fractions (0..1) of the shown photo. */
    void onPhotoTap(ImageView view, float x, float y);
}
