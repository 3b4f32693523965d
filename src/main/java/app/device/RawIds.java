/*
 * Holds the integer that BeepManager passes to openRawResourceFd to load its sound.
 */
package app.device;

public final class RawIds {

    public static final int beepSound = 2131689472;
}
