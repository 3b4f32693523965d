package control;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Switches the app between its day and night themes (AppCompat's default night mode).
 */
public class NightModeController {

    public void setNightMode(boolean isNightMode) {
        AppCompatDelegate.setDefaultNightMode(isNightMode
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
