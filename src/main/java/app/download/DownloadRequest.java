/*
 * Holds the parameters of one download, namely the URL, tag, extra headers, listener and target
 * file path, which Downloader fills through its setters and reads in startDownload.
 */
package app.download;

import java.util.Map;

public class DownloadRequest {
    public String url;
    public Object tag;
    /**
     * Headers has a getter but no setter here; Downloader treats null as no extra headers.
     */
    public Map<String, String> headers;
    public DownloadListener listener;
    public String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public Object getTag() {
        return this.tag;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
