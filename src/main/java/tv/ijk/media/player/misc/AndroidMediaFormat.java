/*
 * Adapts the platform MediaFormat to IMediaFormat and tolerates a null wrapped format: integer
 * lookups then give 0, string lookups give null, and toString prints the class name with "null"
 * inside braces.
 */
package tv.ijk.media.player.misc;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

public class AndroidMediaFormat implements  IMediaFormat {
    private final MediaFormat mMediaFormat;

    public AndroidMediaFormat(MediaFormat mediaFormat) {
        mMediaFormat = mediaFormat;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int getInteger(String name) {
        // A null format yields 0, which callers cannot tell apart from a stored zero value.
        if (mMediaFormat == null)
            return 0;
        return mMediaFormat.getInteger(name);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public String getString(String name) {
        if (mMediaFormat == null)
            return null;
        return mMediaFormat.getString(name);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public String toString() {
        return new StringBuilder(128).
                append(AndroidMediaFormat.class.getName()).
                append('{').
                append(mMediaFormat != null ? mMediaFormat.toString() : "null").
                append('}').
                toString();
    }
}
