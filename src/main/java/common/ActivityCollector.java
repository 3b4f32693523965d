package common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's open activities so that one can be found or finished by class.
 */
public class ActivityCollector {

    private static final ActivityCollector INSTANCE = new ActivityCollector();

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityCollector() {
    }

    public static ActivityCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** The most recently added open activity of that class, or null. */
    public synchronized Activity getActivity(Class<?> cls) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /** Finishes every open activity of that class. */
    public void finishActivity(Class<?> cls) {
        List<Activity> matches = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : mActivities) {
                if (activity.getClass().equals(cls)) {
                    matches.add(activity);
                }
            }
            mActivities.removeAll(matches);
        }
        for (Activity activity : matches) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
