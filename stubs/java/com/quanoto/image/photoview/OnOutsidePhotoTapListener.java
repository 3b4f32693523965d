// Stand-in for the PhotoView library's OnOutsidePhotoTapListener (com.github.chrisbanes:PhotoView, not
// served by the registry), repackaged under com.quanoto.image.photoview as the code names it.
package com.quanoto.image.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}
