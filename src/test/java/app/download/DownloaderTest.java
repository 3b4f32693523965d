/*
 * Checks that Downloader recovers from a server error: a local MockWebServer answers the first
 * request with 500 and the second with 5000 random bytes, and the test polls until the listener
 * reports success or failure. The active network is faked as connected wifi so the downloader sees
 * a connection. The listener writes to volatile fields so the polling loop sees the values.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Downloader (J: file download): a 500 goes to the retry path, which tries again 5 s later; the
 * second answer is written to the file, with progress up to the full length.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * -1 means no progress call has come yet.
     */
    private volatile long progress = -1, total = -1;
    private volatile int starts;
    private volatile String succeeded, failed;

    @Test
    public void retriesAfterServerErrorThenWritesTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        byte[] data = new byte[5000];
        // A fixed seed gives the same 5000 bytes on every run.
        new Random(7).nextBytes(data);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(500));
            server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
            // Port 0 lets the system pick a free port on the loopback address.
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            // The directories dl/sub do not exist yet, so the later file read passes only if they
            // are created during the download.
            File target = new File(context.getFilesDir(), "dl/sub/file.bin");

            Downloader.init(context).url(server.url("/file.bin").toString()).tag("file-1")
                    .filePath(target.getPath()).start(new DownloadListener() {
                        public void onProgress(long p, long t, boolean done) { progress = p; total = t; }
                        public void onSuccess(String path) { succeeded = path; }
                        public void onFailed(String reason) { failed = reason; }
                        public void onCancel() { failed = "cancelled"; }
                        public void onStart() { starts++; }
                    });
            // A real-time cap of 15 s, so a stuck download fails the test instead of hanging it.
            long end = System.currentTimeMillis() + 15_000;
            while (succeeded == null && failed == null) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                // fake clock: 100 ms per turn reaches the 5 s retry delay after 50 turns
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The short real sleep gives the download thread time to run between steps of the
                // fake clock.
                Thread.sleep(10);
            }
            // Runs any callbacks posted after the one that ended the loop.
            shadowOf(Looper.getMainLooper()).idle();

            assertNull(failed);
            assertEquals(2, server.getRequestCount());
            // onStart fires once per attempt, and there are two attempts here.
            assertEquals(2, starts);
            assertArrayEquals(data, Files.readAllBytes(target.toPath()));
            assertEquals(5000, total);
            assertEquals(5000, progress);
            // The tag's entry is dropped once the download is done.
            assertTrue(!Downloader.callMap.containsKey("file-1"));
        }
    }
}
