package permission;

/**
 * Told when a permission was refused with "don't ask again", so the system dialog can no longer
 * be shown for it.
 */
public interface ProhibitedListener {

    void onProhibited(String permission);
}
