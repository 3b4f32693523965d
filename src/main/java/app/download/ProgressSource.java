/*
 * Forwards reads to the wrapped source, keeps a running total of bytes read, and posts a
 * ProgressNotifier to the body's main-thread handler after every read.
 */
package app.download;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {

    public final ProgressResponseBody body;
    public long totalBytes = 0;

    public ProgressSource(ProgressResponseBody body, Source source) {
        super(source);
        this.body = body;

    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytes = super.read(sink, byteCount);
        // End of stream returns -1, which adds nothing; reads of 2048 and then -1 leave a total of
        // 2048.
        totalBytes += bytes != -1 ? bytes : 0;
        body.getHandler().post(new ProgressNotifier(this, bytes));

        return bytes;
    }
}
