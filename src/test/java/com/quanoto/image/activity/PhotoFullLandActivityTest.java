/*
 * Drives PhotoFullLandActivity under Robolectric against a local MockWebServer that answers every
 * request with 404. The first test checks the pager's page count, start page and download flag,
 * the pages it builds, and which image paths are requested. The second checks that after each
 * failed load the retry text shows and the progress bar is gone, and it clicks retry three times.
 * Results arrive from work outside the test thread, so both tests poll the main looper against a
 * 10 s deadline.
 */
package com.quanoto.image.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quanoto.image.ImageViewWrapper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imagekit.Ids;

/**
 * The landscape photo viewer opens on the URL list from its Intent at the given position, and
 * Glide loads the built pages' images from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFullLandActivityTest {

    @Test
    public void opensOnTheGivenPhoto() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            ((QueueDispatcher) server.getDispatcher()).setFailFast(true); // every request: 404
            // Port 0 lets the system pick a free port, and server.url below reads it back.
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                urls.add(server.url("/photo" + i + ".png").toString());
            }
            // Position 2 is the last of the three URLs, so the pager should open on its final
            // page.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFullLandActivity.class)
                    .putExtra("photo_full_intent_position", 2)
                    .putStringArrayListExtra("photo_full_intent_list", urls)
                    .putExtra("photo_full_intent_download_enabled", true);
            PhotoFullLandActivity activity = Robolectric.buildActivity(PhotoFullLandActivity.class, intent).setup().get();
            // Runs whatever is queued on the main looper, so the pager has laid out its pages
            // before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(3, activity.viewPager.getAdapter().getCount());
            assertEquals(2, activity.viewPager.getCurrentItem());
            assertTrue(activity.downloadEnabled);
            // the current page and its neighbour (offscreen limit 1) are built
            assertEquals(2, activity.viewPager.getChildCount());
            // Glide asks the local server for the images of those two pages
            Set<String> paths = new HashSet<>();
            // Each pass runs main-looper work and then waits 20 ms for a request, which is null if
            // none came in.
            long end = System.currentTimeMillis() + 10_000;
            while (paths.size() < 2) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
                if (request != null) {
                    // A set, so a path requested more than once counts only once.
                    paths.add(request.getPath());
                }
            }
            // Page 2 and its neighbour, page 1, are built, so the two paths must be photo1 and
            // photo2; a request for photo0 would make the set differ.
            assertEquals(new HashSet<>(Arrays.asList("/photo1.png", "/photo2.png")), paths);
        }
    }

    /** A photo that will not load keeps offering a retry, also after the third retry. */
    @Test
    public void retryStaysOfferedAfterRepeatedFailures() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            ((QueueDispatcher) server.getDispatcher()).setFailFast(true); // every request: 404
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            // The list holds one URL, so the single built page is read back as child 0 of the
            // pager.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFullLandActivity.class)
                    .putStringArrayListExtra("photo_full_intent_list",
                            new ArrayList<>(Arrays.asList(server.url("/photo0.png").toString())));
            PhotoFullLandActivity activity = Robolectric.buildActivity(PhotoFullLandActivity.class, intent).setup().get();
            ImageViewWrapper wrapper = (ImageViewWrapper) activity.viewPager.getChildAt(0).findViewById(Ids.imageWrapper);
            // The first pass waits for the first load to fail, and each later pass waits for the
            // load started by the previous retry click, so the fourth pass shows a retry is still
            // offered after the third retry.
            for (int failures = 1; failures <= 4; failures++) {
                long end = System.currentTimeMillis() + 10_000;
                while (wrapper.retryText.getVisibility() != View.VISIBLE) {
                    assertTrue("no retry after failure " + failures, System.currentTimeMillis() < end);
                    shadowOf(Looper.getMainLooper()).idle();
                    // Sleeping between idles gives work on other threads time to fail and post its
                    // result.
                    Thread.sleep(20);
                }
                // With the retry shown, the progress bar must be gone rather than left spinning.
                assertEquals(View.GONE, wrapper.progressBar.getVisibility());
                if (failures < 4) {
                    wrapper.retryText.performClick();
                }
            }
        }
    }
}
