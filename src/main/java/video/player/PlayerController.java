package video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.brisazo.ZGVideoView;

/**
 * Controller layer that a ZGVideoView lays over its render view. It knows the video view, the
 * player and the screen mode the video view last reported (10 full screen, 11 normal screen).
 */
public class PlayerController extends FrameLayout {
    public static final int SCREEN_MODE_FULL = 10;
    public static final int SCREEN_MODE_NORMAL = 11;

    private ZGVideoView videoView;
    private VideoPlayer mediaPlayer;
    private int screenMode = SCREEN_MODE_NORMAL;

    public PlayerController(Context context) {
        super(context);
    }

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the controller from a clean state before a video view takes it.
     */
    public void init() {
        videoView = null;
        mediaPlayer = null;
        screenMode = SCREEN_MODE_NORMAL;
    }

    public void setZGVideoView(ZGVideoView view) {
        videoView = view;
    }

    public void setScreenMode(int mode) {
        screenMode = mode;
    }

    public void setZGMediaPlayer(VideoPlayer player) {
        mediaPlayer = player;
    }
}
