package com.pelvavex.live.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvavex.live.biz.BackendTestBase;

import java.io.File;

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
        idleUntil(() -> ZGLSensitiveWordsUtils.contains("please no spamword here"));

        assertTrue(ZGLSensitiveWordsUtils.contains("how to cheat"));
        assertFalse(ZGLSensitiveWordsUtils.contains("a clean message"));
        assertTrue(new File(ZGLUtils.getPlaybackDownloadDirFile(context), "words.ocd").length() > 0);
    }
}
