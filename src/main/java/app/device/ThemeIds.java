/*
 * Groups three fixed integer constants so callers refer to them by name.
 */
package app.device;

public final class ThemeIds {

    public static final int themeOne = 2131755205;
    public static final int themeTwo = 2131755206;
    public static final int themeThree = 2131755207;
}
