// Stand-in for org.webrtc.Logging of the vendor WebRTC build (not served by any registry).
// Messages at or above the chosen severity go to android.util.Log.
package org.webrtc;

import android.util.Log;

public class Logging {
    public enum Severity {
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    private static volatile Severity threshold = Severity.LS_NONE;

    public static void enableLogToDebugOutput(Severity severity) {
        threshold = severity;
    }

    static void log(Severity severity, String tag, String message) {
        if (severity.ordinal() < threshold.ordinal() || threshold == Severity.LS_NONE) {
            return;
        }
        switch (severity) {
            case LS_ERROR:
                Log.e(tag, message);
                break;
            case LS_WARNING:
                Log.w(tag, message);
                break;
            case LS_INFO:
                Log.i(tag, message);
                break;
            default:
                Log.d(tag, message);
                break;
        }
    }
}
