package app.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

import i7.e_2;

public final class DecodeHintParser {

    public static final String TAG = "g";
    public static final Pattern COMMA_PATTERN = Pattern.compile(",");

    /**
     * Hint keys are the enum constant names. Returns null when there are no extras, and an empty
     * map when none match.
     */
    public static Map<e_2, Object> parseHints(Intent intent) {
        Object obj;
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            EnumMap enumMap = new EnumMap(e_2.class);
            for (e_2 decodeHintType : e_2.values()) {
                // These three hint types are never read from extras.
                if (!(decodeHintType == e_2.CHARACTER_SET ||
                        decodeHintType == e_2.NEED_RESULT_POINT_CALLBACK ||
                        decodeHintType == e_2.POSSIBLE_FORMATS)) {
                    String name = decodeHintType.name();
                    if (extras.containsKey(name)) {
                        // For Void.class the key's presence alone yields TRUE and the stored value
                        // is ignored.
                        if (decodeHintType.a().equals(Void.class)) {
                            obj = Boolean.TRUE;
                        } else {
                            obj = extras.get(name);
                            // A value of the wrong type is logged and skipped, not rejected.
                            if (!decodeHintType.a().isInstance(obj)) {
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
