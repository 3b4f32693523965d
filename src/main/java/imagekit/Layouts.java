/*
 * Constants mirroring three layout resources from the app's R class, in one non-instantiable
 * holder.
 */
package imagekit;

import com.pelvavex.live.R;

/**
 * Layouts of the photo viewer.
 */
public final class Layouts {

    public static final int imageViewWrapper = R.layout.zgl_image_view_wrapper;
    public static final int photoFullLand = R.layout.zgl_activity_photo_full_land;
    public static final int photoPage = R.layout.zgl_item_photo_page;

    private Layouts() {
    }
}
