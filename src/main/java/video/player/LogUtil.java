package video.player;

import android.util.Log;

/**
 * Log helper of the player and the player-mode values it reports to its listener.
 */
public class LogUtil {

    /**
     * Which layers the stream currently has open.
     */
    public enum OpenType {
        CURRENT_PLAYER_OPEN_NONE,
        CURRENT_PLAYER_OPEN_WHITEBOARD,
        CURRENT_PLAYER_OPEN_COURSEWARE,
        CURRENT_PLAYER_OPEN_WHITEBOAR_AND_COURSEWARE
    }

    /**
     * Whether the stream shows the video or the whiteboard.
     */
    public enum PlayerMode {
        CURRENT_PLAYER_MODE_VIDEO,
        CURRENT_PLAYER_MODE_WHITEBOARD
    }

    /**
     * level 0 debug, 1 info, 2 warning, 3 error.
     */
    public static void log(int level, String tag, String msg) {
        switch (level) {
            case 0:
                Log.d(tag, msg);
                break;
            case 1:
                Log.i(tag, msg);
                break;
            case 2:
                Log.w(tag, msg);
                break;
            default:
                Log.e(tag, msg);
                break;
        }
    }
}
