package logger;

import android.util.Log;

/**
 * Logcat output that can be switched off as a whole. Not final: ZGLLogUtils extends it.
 */
public class Logger {

    private static volatile boolean sLogEnabled = true;

    protected Logger() {
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sLogEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
