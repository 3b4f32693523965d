/*
 * Turns HLS playlist text into M3U8 objects and back. parseNetworkM3U8Info opens a GET through
 * openConnection, reads the body as UTF-8, follows a master playlist to its first variant and
 * hands the media playlist to parse; parseLocalM3U8Info feeds a cached file through the same
 * parse. toText writes an M3U8 in two forms that differ only in the segment lines: the origin URLs
 * for the file written by createLocalM3U8File, or local proxy addresses for the text given to the
 * player. resolve is the one place where relative URIs become absolute.
 */
package com.pelvavex.videocache.m3u8;

import com.pelvavex.videocache.common.VideoCacheConfig;
import com.pelvavex.videocache.common.VideoCacheException;
import com.pelvavex.videocache.utils.LogUtils;
import com.pelvavex.videocache.utils.ProxyCacheUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads HLS playlists from the network or from the cache folder, and writes them back: as the
 * normalized local copy (absolute URLs) and as the playlist the player reads through the proxy.
 */
public class M3U8Utils {

    private static final String TAG = "M3U8Utils";
    /**
     * Counts retries, not tries: with retryCount starting at 0 the fetch runs at most three times.
     */
    private static final int MAX_RETRY = 2;
    /**
     * Captures the quoted value of the first URI attribute of a tag, such as key.bin in
     * METHOD=AES-128,URI="key.bin".
     */
    private static final Pattern URI_ATTR = Pattern.compile("URI=\"([^\"]*)\"");

    /**
     * Fetches videoUrl and parses it. A master playlist is followed to its first variant. On a
     * network error the fetch is retried up to two more times (retryCount counts the tries made).
     * parentUrl is the address the video is known by; relative URIs resolve against the playlist
     * actually fetched.
     */
    public static M3U8 parseNetworkM3U8Info(String parentUrl, String videoUrl, Map<String, String> headers, int retryCount)
            throws VideoCacheException, IOException {
        String text;
        String finalUrl;
        try {
            // A URL or connection error here, or from getResponseCode and the read below, is an
            // IOException and is retried by the catch.
            HttpURLConnection connection = openConnection(videoUrl, headers);
            try {
                int code = connection.getResponseCode();
                // Any status outside 200–299 ends here; it is a VideoCacheException, not an
                // IOException, so the retry below does not catch it.
                if (code / 100 != 2) {
                    throw new VideoCacheException("playlist " + videoUrl + " answered " + code);
                }
                // Taken after the response arrived, this is the address after any redirects, so
                // relative URIs resolve against where the playlist really came from.
                finalUrl = connection.getURL().toString();
                text = readText(connection.getInputStream());
            } finally {
                // In finally, so a failed read releases the connection before a retry.
                connection.disconnect();
            }
        } catch (IOException e) {
            if (retryCount < MAX_RETRY) {
                LogUtils.w(TAG, "retry " + videoUrl + ": " + e);
                // Each retry refetches the same videoUrl with the count raised by one; once the
                // limit is reached the last IOException goes to the caller.
                return parseNetworkM3U8Info(parentUrl, videoUrl, headers, retryCount + 1);
            }
            throw e;
        }
        String variant = firstVariant(text, finalUrl);
        if (variant != null) {
            // The variant starts with a fresh retry count; a variant that is itself a master
            // playlist is followed again the same way.
            return parseNetworkM3U8Info(parentUrl, variant, headers, 0);
        }
        return parse(text, finalUrl);
    }

    /**
     * Parses a playlist stored in the cache folder (written by createLocalM3U8File).
     */
    public static M3U8 parseLocalM3U8Info(File file, String videoUrl) throws VideoCacheException, IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The stored file already holds absolute URLs, so videoUrl becomes the playlist's own
            // URL and the base for anything still relative.
            return parse(readText(in), videoUrl);
        } finally {
            in.close();
        }
    }

    /**
     * Parses a media playlist; every segment and key URI is made absolute against baseUrl.
     */
    public static M3U8 parse(String text, String baseUrl) throws VideoCacheException {
        // Whitespace before #EXTM3U is allowed; null or any other text is rejected with the base
        // URL in the message.
        if (text == null || !text.trim().startsWith("#EXTM3U")) {
            throw new VideoCacheException("not a playlist: " + baseUrl);
        }
        M3U8 m3u8 = new M3U8(baseUrl);
        List<String> pendingTags = new ArrayList<>();
        // Holds the last #EXTINF value until a URI line uses it, and is reset after each segment,
        // so a segment with no #EXTINF gets 0.
        float duration = 0f;
        // Until the first segment only the tags listed in segmentTag wait for a segment and the
        // rest become header tags; after it every tag waits for the next segment.
        boolean seenSegment = false;
        int index = 0;
        // Splitting on an optional CR handles both LF and CRLF playlists.
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.equals("#EXTM3U")) {
                continue;
            }
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                try {
                    // Only the number before the comma is kept: "#EXTINF:9.97,Intro" gives 9.97;
                    // the title is dropped and an unreadable number counts as 0.
                    duration = Float.parseFloat((comma >= 0 ? value.substring(0, comma) : value).trim());
                } catch (NumberFormatException e) {
                    duration = 0f;
                }
            } else if (line.equals("#EXT-X-ENDLIST")) {
                m3u8.setHasEndList(true);
            } else if (line.startsWith("#")) {
                // A tag with a URI attribute (key, map, ...) is stored with that URI made
                // absolute.
                String tag = absoluteUriAttr(line, baseUrl);
                boolean segmentTag = line.startsWith("#EXT-X-KEY") || line.startsWith("#EXT-X-DISCONTINUITY")
                        || line.startsWith("#EXT-X-PROGRAM-DATE-TIME") || line.startsWith("#EXT-X-BYTERANGE")
                        || line.startsWith("#EXT-X-MAP");
                if (!seenSegment && !segmentTag) {
                    m3u8.getHeaderTags().add(tag);
                } else {
                    pendingTags.add(tag);
                }
            } else {
                // Any other non-empty line is a segment URI; it takes the next index from 0, the
                // pending duration and the collected tags.
                m3u8.getSegList().add(new M3U8Seg(resolve(baseUrl, line), index++, duration, pendingTags));
                // A new list per segment, since the previous list now belongs to that M3U8Seg.
                pendingTags = new ArrayList<>();
                duration = 0f;
                seenSegment = true;
            }
        }
        return m3u8;
    }

    /**
     * Writes the playlist with absolute URLs, so parseLocalM3U8Info gives back the same segments.
     */
    public static void createLocalM3U8File(File file, M3U8 m3u8) throws IOException {
        // With no proxy key each segment line is its absolute URL; an existing file is
        // overwritten.
        write(file, toText(m3u8, null));
    }

    /**
     * The playlist the player reads: every segment line points at the local proxy
     * (ProxyCacheUtils.getSegmentProxyUrl) instead of the origin.
     */
    public static String createProxyM3U8Text(M3U8 m3u8, String md5) {
        // md5 is the name of the video's cache folder and becomes part of each segment's proxy
        // address.
        return toText(m3u8, md5);
    }

    private static String toText(M3U8 m3u8, String proxyMd5) {
        // Order: #EXTM3U, header tags, then per segment its tags, an #EXTINF line and its URL, and
        // #EXT-X-ENDLIST only when the parsed playlist had it.
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (String tag : m3u8.getHeaderTags()) {
            sb.append(tag).append('\n');
        }
        for (M3U8Seg seg : m3u8.getSegList()) {
            for (String tag : seg.getTags()) {
                sb.append(tag).append('\n');
            }
            // The float uses Java's default text form and no title, so a duration of 10 is written
            // as "#EXTINF:10.0,".
            sb.append("#EXTINF:").append(seg.getDuration()).append(",\n");
            sb.append(proxyMd5 == null ? seg.getUrl() : ProxyCacheUtils.getSegmentProxyUrl(proxyMd5, seg)).append('\n');
        }
        if (m3u8.hasEndList()) {
            sb.append("#EXT-X-ENDLIST\n");
        }
        return sb.toString();
    }

    private static String firstVariant(String text, String baseUrl) {
        // The contains check lets a media playlist skip the line scan.
        if (text == null || !text.contains("#EXT-X-STREAM-INF")) {
            return null;
        }
        boolean next = false;
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                next = true;
            } else if (next && !line.isEmpty() && !line.startsWith("#")) {
                return resolve(baseUrl, line);
            }
        }
        return null;
    }

    private static String absoluteUriAttr(String line, String baseUrl) {
        Matcher matcher = URI_ATTR.matcher(line);
        if (!matcher.find()) {
            return line;
        }
        // Only the quoted value is replaced: URI="key.bin" in a playlist whose URL ends in
        // /v/a.m3u8 becomes a URI ending in /v/key.bin.
        return line.substring(0, matcher.start(1)) + resolve(baseUrl, matcher.group(1)) + line.substring(matcher.end(1));
    }

    static String resolve(String baseUrl, String ref) {
        try {
            // Spaces are escaped first because URI.create rejects them; if the base or ref still
            // cannot be parsed the ref is returned unchanged, and an absolute ref comes back as it
            // is.
            return URI.create(baseUrl).resolve(ref.replace(" ", "%20")).toString();
        } catch (Exception e) {
            return ref;
        }
    }

    /**
     * GET with the configured time-outs and the given headers; redirects are followed.
     */
    public static HttpURLConnection openConnection(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        VideoCacheConfig config = ProxyCacheUtils.getConfig();
        // Without a configuration both time-outs are 30000 ms.
        connection.setConnectTimeout(config != null ? config.getConnTimeOut() : 30000);
        connection.setReadTimeout(config != null ? config.getReadTimeOut() : 30000);
        connection.setInstanceFollowRedirects(true);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return connection;
    }

    private static String readText(InputStream in) throws IOException {
        // Lines are joined again with a bare line feed, so CRLF input comes back as LF; closing
        // the stream is left to the caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    private static void write(File file, String text) throws IOException {
        File parent = file.getParentFile();
        // Missing parent folders are created before the file is opened.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }
}
