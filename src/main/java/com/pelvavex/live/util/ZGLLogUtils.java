package com.pelvavex.live.util;

import logger.Logger;

public class ZGLLogUtils extends Logger {

    public static void e(String m, String message) {
        d("PelvavexLiveSDK", m + " " + message);
    }

    /**
     * Logs to the console and also buffers the line for the daily log file.
     */
    public static void eas(String m, String message){
        e(m, message);

        ZGLLogManager.getInstance().addLog(m + ": " + message);
    }
}
