package backpress;

/**
 * A fragment that may handle the back key itself.
 */
public interface BackPressable {

    /** True when the back press was consumed. */
    boolean onBackPressed();
}
