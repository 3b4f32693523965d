// Stand-in for tv.ijk.media.player.IjkMediaPlayer of the vendor ijkplayer build (not served by any
// registry). The vendor native library (libijkplayer_zg.so) can't be had, so this player hands
// the work on to android.media.MediaPlayer (through AndroidMediaPlayer). It keeps the options
// given to it and honours "start-on-prepared"; like ijkplayer it reports
// MEDIA_INFO_AUDIO_RENDERING_START when playback first starts after preparation. The vendor's
// whiteboard data comes from its native stream and never arrives here.
package tv.ijk.media.player;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer extends AndroidMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";

    public static final int IJK_LOG_UNKNOWN = 0;
    public static final int IJK_LOG_DEFAULT = 1;
    public static final int IJK_LOG_VERBOSE = 2;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_WARN = 5;
    public static final int IJK_LOG_ERROR = 6;
    public static final int IJK_LOG_FATAL = 7;
    public static final int IJK_LOG_SILENT = 8;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int SDL_FCC_RV32 = 0x32335652;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);

        /** Vendor: whiteboard data carried in the stream. */
        boolean onInternalWhiteboardData(byte[] data, int dataType);
    }

    private static volatile int logLevel = IJK_LOG_DEFAULT;
    private static volatile boolean librariesLoaded;
    private static volatile String profiledLibrary;

    private final Map<String, Object> options = new HashMap<>();
    private OnNativeInvokeListener onNativeInvokeListener;
    private boolean renderingStarted;

    /** The stand-in needs no native library; it notes that loading was asked for. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        synchronized (IjkMediaPlayer.class) {
            librariesLoaded = true;
        }
    }

    public static void native_profileBegin(String libName) {
        profiledLibrary = libName;
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(int category, String name, long value) {
        putOption(category, name, value);
    }

    public void setOption(int category, String name, String value) {
        putOption(category, name, value);
    }

    private void putOption(int category, String name, Object value) {
        options.put(category + ":" + name, value);
        if (logLevel <= IJK_LOG_DEBUG) {
            Log.d(TAG, "option " + category + " " + name + "=" + value);
        }
    }

    /** The value last set for the option, or null. */
    public Object getOption(int category, String name) {
        return options.get(category + ":" + name);
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        onNativeInvokeListener = listener;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        renderingStarted = false;
        super.prepareAsync();
    }

    @Override
    protected void onInternalPrepared() {
        super.onInternalPrepared();
        Object startOnPrepared = getOption(OPT_CATEGORY_PLAYER, "start-on-prepared");
        if (startOnPrepared == null || !"0".equals(String.valueOf(startOnPrepared))) {
            start();
        }
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        if (!renderingStarted && isPreparedState()) {
            renderingStarted = true;
            notifyOnInfo(MEDIA_INFO_AUDIO_RENDERING_START, 0);
        }
    }

    @Override
    public void release() {
        onNativeInvokeListener = null;
        super.release();
    }
}
