package control;

/**
 * Switches for optional device features, fixed when the flags are made.
 */
public class FeatureFlags {

    private final boolean lightSensorEnabled;

    public FeatureFlags(boolean lightSensorEnabled) {
        this.lightSensorEnabled = lightSensorEnabled;
    }

    public boolean isLightSensorEnabled() {
        return lightSensorEnabled;
    }
}
