package backpress;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Hands a back press to the visible fragments, newest first, until one consumes it. A
 * {@link BackPressable} fragment is asked directly; the children of any other fragment are asked.
 */
public class BackPressHelper {

    private BackPressHelper() {
    }

    /** Offers the back press to the fragment's visible child fragments. */
    public static boolean handleBackPress(Fragment fragment) {
        return fragment != null && fragment.isAdded() && handleBackPress(fragment.getChildFragmentManager());
    }

    /** Offers the back press to the activity's visible fragments. */
    public static boolean handleBackPress(FragmentActivity activity) {
        return activity != null && handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child == null || !child.isVisible()) {
                continue;
            }
            if (child instanceof BackPressable) {
                // a BackPressable fragment decides for itself and for its own children
                if (((BackPressable) child).onBackPressed()) {
                    return true;
                }
            } else if (handleBackPress(child)) {
                return true;
            }
        }
        return false;
    }
}
