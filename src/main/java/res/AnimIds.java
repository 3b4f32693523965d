/*
 * Gives the back-navigation enter and exit animation resources short constant names.
 */
package res;

import com.pelvavex.live.R;

/**
 * Screen transition animations.
 */
public final class AnimIds {

    public static final int backEnter = R.anim.zgl_back_enter;
    public static final int backExit = R.anim.zgl_back_exit;

    private AnimIds() {
    }
}
