package resource;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour lookup that works on every API level.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
