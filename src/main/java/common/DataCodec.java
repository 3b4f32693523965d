package common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of chat payloads as they are stored and sent: Base64 (no line breaks) of the UTF-8 text.
 * decode(encode(s)) gives s back.
 */
public class DataCodec {

    private DataCodec() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Text that is not valid Base64 is returned as it is. */
    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }
}
