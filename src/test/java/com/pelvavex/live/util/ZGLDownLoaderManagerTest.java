/*
 * Runs a full offline download of a playback against the test backend and then removes it again,
 * and separately checks that a delete-all with nothing downloaded keeps files outside the download
 * root. The first test serves three segments, an encrypted playlist and two database files. It
 * drives the shared manager instance through its listener, which records progress strings and the
 * success or failure id in fields. The listener is set before start is called, since the fields it
 * fills are the only signal the wait has. Rows and files are then checked, deleted and checked
 * again.
 */
package com.pelvavex.live.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvavex.live.bean.ZGLDownLoaderBean;
import com.pelvavex.live.biz.BackendTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Offline download of a playback: start(code) runs the key exchange, decrypts the
 * playlist, stores the segments and the greenDAO rows, reports progress and success; delete
 * removes rows and files again.
 */
@RunWith(RobolectricTestRunner.class)
public class ZGLDownLoaderManagerTest extends BackendTestBase {

    /**
     * Synchronized because the listener may report progress from a thread other than the test's;
     * the fields below are volatile for the same reason.
     */
    private final List<String> progress = Collections.synchronizedList(new ArrayList<String>());
    private volatile String succeeded;
    private volatile String failed;

    @Test
    public void downloadThenDelete() throws Exception {
        byte[][] segs = new byte[3][];
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < segs.length; i++) {
            // Each segment has its own content and length: "segment-0-" is 10 bytes, so segment 0
            // is 3000 bytes, segment 1 is 3310 and segment 2 is 3620. A swapped or cut-off file
            // therefore fails the byte comparison.
            segs[i] = ("segment-" + i + "-").repeat(300 + i).getBytes(StandardCharsets.UTF_8);
            String url = backend.putFile("vod/" + ROOM_NUM + "/seg" + i + ".ts", segs[i]);
            m3u8.append("#EXTINF:10.0,\n").append(url).append('\n');
        }
        m3u8.append("#EXT-X-ENDLIST\n");
        // without vod_key the playlist itself is encrypted with the day's key (ZGLDownLoaderManager.processBody)
        String dateKey = String.format("%s.~%s,.%s,().", ZGLUtils.curYear(), ZGLUtils.curMonth(), ZGLUtils.curDay());
        // The playlist lists absolute backend URLs and is served as the Base64 ciphertext produced
        // by aes below.
        String vod = backend.putFile("vod/" + ROOM_NUM + "/index.m3u8", aes(dateKey, m3u8.toString()).getBytes(StandardCharsets.UTF_8));
        String chatDb = backend.putFile("vod/" + ROOM_NUM + "/chat.db", "chat rows".getBytes(StandardCharsets.UTF_8));
        String announceDb = backend.putFile("vod/" + ROOM_NUM + "/announce.db", "announce rows".getBytes(StandardCharsets.UTF_8));
        room.playback(vod, chatDb, announceDb);

        ZGLDownLoaderManager manager = ZGLDownLoaderManager.getInstance(context)
                .mobileDownloadEnabled(true)
                .listener(new ZGLDownLoaderManager.OnZGLProgressListener() {
                    public void onStart(String id) { }
                    public void onSuccess(String id) { succeeded = id; }
                    public void onFailed(String id, String errorMsg) { failed = id + ": " + errorMsg; }
                    public void onPaused(String id) { }
                    public void onProgress(String id, String p) { progress.add(p); }
                    public void onPrepared(String id) { }
                });
        manager.start(ROOM_CODE);
        idleUntil(() -> succeeded != null || failed != null);
        assertNull(failed);
        assertEquals(ROOM_CODE, succeeded);
        // Three segments give two progress reports here. The value 66.67 matches 2 of 3 segments
        // as a percentage with two decimals.
        assertEquals(2, progress.size());
        assertEquals("66.67", progress.get(1));

        assertTrue(manager.isDownloaded(ROOM_CODE));
        ZGLDownLoaderBean bean = manager.getBean(ROOM_CODE);
        // The stored row reads 100 once the download has succeeded, even though the listener never
        // reported 100.
        assertEquals("100", bean.getProgress());
        File dir = new File(bean.getDownloadPath());
        for (int i = 0; i < segs.length; i++) {
            assertArrayEquals(segs[i], Files.readAllBytes(new File(dir, "seg" + i + ".ts").toPath()));
        }
        String local = new String(Files.readAllBytes(new File(manager.getDownloadFilePath(ROOM_CODE)).toPath()), StandardCharsets.UTF_8);
        // The local playlist must name segments by their bare file names, with no remote URL left
        // in it, so playback reads the stored files.
        assertTrue(local, local.contains("\nseg2.ts\n") && !local.contains("http"));
        // The chat sync database is written after success is reported, so the test waits for it to
        // be non-empty.
        idleUntil(() -> new File(dir, ZGLDownLoaderManager.NAME_DB_CHAT_SYNC).length() > 0);

        manager.delete(ROOM_CODE, null);
        // The row is already gone right after delete returns, while the directory is removed
        // later, hence the wait that follows.
        assertFalse(manager.isDownloaded(ROOM_CODE));
        assertNull(manager.getBean(ROOM_CODE));
        idleUntil(() -> !dir.exists());
    }

    @Test
    public void deleteAllWithNoDownloadsKeepsOtherAppFiles() throws Exception {
        ZGLDownLoaderManager manager = ZGLDownLoaderManager.getInstance(context);
        // The root is two levels above the playlist file, and the other file sits one level above
        // that root.
        File root = new File(manager.getDownloadFilePath(ROOM_CODE)).getParentFile().getParentFile();
        assertTrue(root.isDirectory() || root.mkdirs());
        File other = new File(root.getParentFile(), "other.txt");
        Files.write(other.toPath(), "app data".getBytes(StandardCharsets.UTF_8));
        manager.deleteAll(null);
        // Waits until either the root or the unrelated file has gone, then requires that the
        // unrelated file is the one still there.
        idleUntil(() -> !root.exists() || !other.exists());
        assertTrue(other.exists());
    }

    /**
     * Encrypts with AES/CBC/PKCS5Padding, using the UTF-8 bytes of the key both as the key and as
     * the IV. It returns MIME Base64, which breaks the output into lines of at most 76 characters.
     */
    private static String aes(String key, String text) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return Base64.getMimeEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
