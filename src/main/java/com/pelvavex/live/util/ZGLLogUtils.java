/*
 * Logging helpers with a fixed SDK tag: e only prints through Logger.d, while eas also buffers the
 * line in ZGLLogManager for the log file.
 */
package com.pelvavex.live.util;

import logger.Logger;

public class ZGLLogUtils extends Logger {

    public static void e(String tag, String message) {
        d("PelvavexLiveSDK", tag + " " + message);
    }

    public static void eas(String tag, String message){
        e(tag, message);

        ZGLLogManager.getInstance().addLog(tag + ": " + message);
    }
}
