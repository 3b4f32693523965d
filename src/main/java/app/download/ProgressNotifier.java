/*
 * Runnable posted to the main thread for each read; it reports the source's running byte total,
 * the body's content length, and whether that read hit end of stream.
 */
package app.download;

public class ProgressNotifier implements Runnable {
    public final ProgressSource source;
    public final long bytesRead;

    public ProgressNotifier(ProgressSource progressSource, long bytesRead) {
        this.source = progressSource;
        this.bytesRead = bytesRead;
    }

    @Override
    public void run() {
        DownloadListener listener = source.body.getListener();
        listener.onProgress(source.totalBytes, source.body.getDelegate().contentLength(), bytesRead == -1);
    }
}
