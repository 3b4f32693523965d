/*
 * Turns an Intent's extras into ZXing decoding hints, looking each hint up under its enum
 * constant's name.
 */
package app.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

import com.google.zxing.DecodeHintType;

public final class DecodeHintParser {

    public static final String TAG = "g";
    public static final Pattern COMMA_PATTERN = Pattern.compile(",");

    /**
     * Returns null when there are no extras or they are empty; otherwise it returns a map that may
     * be empty. A Void-typed hint becomes Boolean.TRUE when its key is merely present, whatever
     * the value. Any other hint is kept only if the extra is an instance of the hint's value type,
     * so a String supplied where a Boolean is expected is logged and skipped.
     */
    public static Map<DecodeHintType, Object> parseHints(Intent intent) {
        Object obj;
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            EnumMap enumMap = new EnumMap(DecodeHintType.class);
            for (DecodeHintType decodeHintType : DecodeHintType.values()) {
                // Character set, result-point callback and possible formats are never taken from
                // extras here.
                if (!(decodeHintType == DecodeHintType.CHARACTER_SET ||
                        decodeHintType == DecodeHintType.NEED_RESULT_POINT_CALLBACK ||
                        decodeHintType == DecodeHintType.POSSIBLE_FORMATS)) {
                    String name = decodeHintType.name();
                    if (extras.containsKey(name)) {
                        if (decodeHintType.getValueType().equals(Void.class)) {
                            obj = Boolean.TRUE;
                        } else {
                            obj = extras.get(name);
                            if (!decodeHintType.getValueType().isInstance(obj)) {
                                Log.w(TAG, "Ignoring hint " + decodeHintType + " because it is not assignable from " + obj);
                                continue;
                            }
                        }
                        enumMap.put(decodeHintType, obj);
                    }
                }
            }
            Log.i(TAG, "Hints from the Intent: " + enumMap);
            return enumMap;
        }
        return null;
    }
}
