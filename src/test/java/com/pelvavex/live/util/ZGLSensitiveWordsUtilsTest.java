/*
 * Checks the sensitive-word filter loaded by init from the backend's versioned word list: listed
 * words are found, other text is not, and the list is saved to a file. The loaded list and the
 * run-once flag are static, so each init is preceded by clearing the flag, and the @After method
 * clears both.
 */
package com.pelvavex.live.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvavex.live.biz.BackendTestBase;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sensitive-word filter: the list from getVersion/getKeyword blocks a listed word. */
@RunWith(RobolectricTestRunner.class)
public class ZGLSensitiveWordsUtilsTest extends BackendTestBase {

    @Test
    public void listedWordIsBlocked() throws Exception {
        room.sensitiveWords("7", "spamword", "cheat");
        login("stu-1", "Ann");

        ZGLSensitiveWordsUtils.init(context);
        // init loads asynchronously, so the looper runs until a listed word is found.
        idleUntil(() -> ZGLSensitiveWordsUtils.contains("please no spamword here"));

        assertTrue(ZGLSensitiveWordsUtils.contains("how to cheat"));
        assertFalse(ZGLSensitiveWordsUtils.contains("a clean message"));
        // The downloaded list is also saved as a non-empty file in the playback download
        // directory.
        assertTrue(new File(ZGLUtils.getPlaybackDownloadDirFile(context), "words.ocd").length() > 0);
    }

    @Test
    public void newListIsFetchedWhenTheLastDownloadCameBackEmpty() throws Exception {
        room.sensitiveWords("7", "spamword");
        login("stu-1", "Ann");
        ZGLSensitiveWordsUtils.hasExecuted = false;
        ZGLSensitiveWordsUtils.init(context);
        idleUntil(() -> ZGLSensitiveWordsUtils.contains("spamword"));

        // Version 8 is reported, but its list comes back empty.
        room.sensitiveWords("8");
        ZGLSensitiveWordsUtils.hasExecuted = false;
        ZGLSensitiveWordsUtils.init(context);
        final long done = System.currentTimeMillis() + 2000;
        // An empty list gives nothing to observe, so a fixed two seconds of looper time lets that
        // fetch finish.
        idleUntil(() -> System.currentTimeMillis() > done);

        // The next start still fetches version 8's list.
        room.sensitiveWords("8", "cheat");
        ZGLSensitiveWordsUtils.hasExecuted = false;
        ZGLSensitiveWordsUtils.init(context);
        // Finding cheat proves that a reported version whose download came back empty is fetched
        // again on the next start.
        idleUntil(() -> ZGLSensitiveWordsUtils.contains("how to cheat"));
    }

    /** The loaded list is static; the next case starts without it. */
    @After
    public void unloadWords() {
        ZGLSensitiveWordsUtils.hasExecuted = false;
        ZGLSensitiveWordsUtils.sensitiveWordMap = null;
    }
}
