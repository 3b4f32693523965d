/*
 * Checks that a logged line is written to a file named after today's date and that the expiry
 * check deletes a log file last modified 15 days ago. Writing comes before the check, so today's
 * file exists when expiry runs and must survive it.
 */
package com.pelvavex.live.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging: lines go to today's file; files older than 14 days are deleted by the check. */
@RunWith(RobolectricTestRunner.class)
public class ZGLLogManagerTest {

    @Test
    public void writesDailyFileAndExpiresOldOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's static application reference is set to the test application before any logging
        // call runs.
        PelvavexLiveSDK.mApplication = app;
        File logDir = ZGLUtils.getLogDirFile(app);
        File old = new File(logDir, "20200101.txt");
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // Setting the modified time 15 days back puts the file past the 14-day limit.
        old.setLastModified(System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000);

        // The message holds backslash-u escape text, while the assertion below expects the
        // characters themselves, so the written line must have the escapes turned into characters.
        ZGLLogUtils.eas("ZGLLogManagerTest", "room opened \\u6210\\u529f");
        // writeLog is called directly, so the file is complete before it is read.
        ZGLLogManager.getInstance().writeLog();
        ZGLLogManager.getInstance().check(app);

        File today = new File(logDir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        String text = new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("ZGLLogManagerTest: room opened \u6210\u529f"));
        assertTrue(today.exists());
        assertFalse(old.exists());
    }
}
