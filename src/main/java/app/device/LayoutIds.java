/*
 * Groups two fixed integer constants so callers refer to them by name.
 */
package app.device;

public final class LayoutIds {

    public static final int layoutOne = 2131493099;
    public static final int layoutTwo = 2131493100;
}
