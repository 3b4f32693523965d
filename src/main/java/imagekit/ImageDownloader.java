/*
 * Downloads an image off the main thread: download checks its input, runs save on a new thread,
 * then posts to the main looper to request a media scan and toast the folder, or a failure. save
 * streams the HTTP body into a file through one lazily created OkHttpClient.
 */
package imagekit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves an image URL into a folder on a background thread, announces the file to the media
 * scanner and toasts the outcome.
 */
public class ImageDownloader {

    /**
     * Created on first call to client() and reused by every later download.
     */
    private static OkHttpClient sClient;

    private ImageDownloader() {
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static void download(Context context, final String url, final String dir) {
        // Only the application context is captured by the thread and the posted task, so the
        // caller's context, an Activity for example, is not held.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        // Empty input fails at once on the calling thread, and no thread is started.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir)) {
            Toast.makeText(app, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File saved = null;
                try {
                    saved = save(url, new File(dir));
                } catch (IOException | IllegalArgumentException e) {
                    saved = null;
                }
                final File result = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(result)));
                            Toast.makeText(app, "图片已保存到 " + result.getParent(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(app, "图片保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, "ImageDownloader").start();
    }

    /** The file name is the URL's last path segment (without query), or a time stamp. */
    static File save(String url, File dir) throws IOException {
        // An existing folder is used as it is; if a missing one cannot be made, save stops before
        // any network request.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // For a URL ending in /photos/cat.png the file is cat.png; an existing file of that name
        // is overwritten.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "image_" + System.currentTimeMillis() + ".jpg";
        }
        File target = new File(dir, name);
        Request request = new Request.Builder().url(url).build();
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body throws before the target file is opened.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return target;
    }
}
