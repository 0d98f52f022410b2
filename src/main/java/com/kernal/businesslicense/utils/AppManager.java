package com.kernal.businesslicense.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that register themselves, so that all of them can be closed at once.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activities = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every registered activity that is still open, then forgets them all.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
