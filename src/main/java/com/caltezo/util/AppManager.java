package com.caltezo.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities: BaseActivity adds itself on create and removes itself on destroy.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Ends the app by finishing every open activity.
     */
    public void exitApp() {
        Stack<Activity> open = new Stack<>();
        open.addAll(activityStack);
        activityStack.clear();
        for (Activity activity : open) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
