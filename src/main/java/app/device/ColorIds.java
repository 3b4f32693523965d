/*
 * Groups four fixed integer constants so callers refer to them by name.
 */
package app.device;

public final class ColorIds {

    public static final int colorOne = 2131099861;
    public static final int colorTwo = 2131099862;
    public static final int colorThree = 2131099865;
    public static final int colorFour = 2131099866;
}
