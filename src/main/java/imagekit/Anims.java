package imagekit;

import com.pelvavex.live.R;

/**
 * Open and close animations of the photo viewer.
 */
public final class Anims {

    public static final int enter = R.anim.zgl_photo_enter;
    public static final int exit = R.anim.zgl_photo_exit;

    private Anims() {
    }
}
