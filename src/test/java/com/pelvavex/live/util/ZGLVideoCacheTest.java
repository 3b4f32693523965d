/*
 * Plays a three-segment playback through the cache manager's local proxy, checks that the proxy
 * rewrites segment lines and serves the original bytes, and then checks the SDK's cache total
 * before and after clearing. Caching is started before the play URL is asked for, the wait covers
 * the last segment reaching the cache, and the proxy is destroyed before the cache is cleared.
 */
package com.pelvavex.live.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvavex.live.biz.BackendTestBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Video cache: a playback stream played through the local proxy fills the cache;
 * PelvavexLiveSDK.getCacheTotalSize reports it and clearCache empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class ZGLVideoCacheTest extends BackendTestBase {

    @Test
    public void cacheSizeAndClear() throws Exception {
        PelvavexLiveSDK.init(RuntimeEnvironment.getApplication(), false);
        byte[][] segs = new byte[3][];
        long total = 0;
        for (int i = 0; i < segs.length; i++) {
            // Segments are 4000, 5000 and 6000 bytes, filled with 'a', 'b' and 'c', so total ends
            // at 15000.
            segs[i] = new byte[4000 + i * 1000];
            java.util.Arrays.fill(segs[i], (byte) ('a' + i));
            backend.putFile("vod/" + ROOM_NUM + "/seg" + i + ".ts", segs[i]);
            total += segs[i].length;
        }
        // Segment lines are relative names and resolve against the playlist's backend URL.
        String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:10.0,\nseg0.ts\n#EXTINF:10.0,\nseg1.ts\n#EXTINF:8.5,\nseg2.ts\n#EXT-X-ENDLIST\n";
        String videoUrl = backend.putFile("vod/" + ROOM_NUM + "/index.m3u8", playlist.getBytes(StandardCharsets.UTF_8));
        String segUrl0 = backend.baseUrl() + "vod/" + ROOM_NUM + "/seg0.ts";

        ZGLVideoCacheManager.getInstance().startCache(videoUrl);
        String playUrl = ZGLVideoCacheManager.getInstance().getPlayUrl(videoUrl);
        // The play URL must point at the loopback proxy, not at the backend.
        assertTrue(playUrl, playUrl.startsWith("http://127.0.0.1:") && !playUrl.startsWith(backend.baseUrl()));

        String proxied = new String(read(playUrl), StandardCharsets.UTF_8);
        String firstSeg = "";
        for (String line : proxied.split("\n")) {
            if (line.endsWith(".ts")) {
                firstSeg = line;
                break;
            }
        }
        // The proxied playlist rewrites each segment line to a loopback URL with a /seg/ path, and
        // the first one must return segment 0's bytes.
        assertTrue(firstSeg, firstSeg.startsWith("http://127.0.0.1:") && firstSeg.contains("/seg/"));
        assertArrayEquals(segs[0], read(firstSeg));

        // The cache is looked up by the playlist URL plus the absolute backend segment URL.
        // Waiting for the last segment means the earlier ones are expected to be cached too.
        idleUntil(() -> ZGLVideoCacheManager.getInstance().getTsFileFromCache(context, videoUrl,
                backend.baseUrl() + "vod/" + ROOM_NUM + "/seg2.ts") != null);
        assertTrue(ZGLVideoCacheManager.getInstance().getTsFileFromCache(context, videoUrl, segUrl0) != null);
        // At least 15000, because the cache may hold more than the segment bytes.
        assertTrue(PelvavexLiveSDK.getCacheTotalSize() >= total);

        ZGLVideoCacheManager.getInstance().destroy();
        PelvavexLiveSDK.clearCache();
        assertEquals(0L, PelvavexLiveSDK.getCacheTotalSize());
    }

    /**
     * Reads a URL fully into memory in 8 KB chunks until the stream ends.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
