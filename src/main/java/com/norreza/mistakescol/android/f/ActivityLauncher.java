/*
 * Builds an explicit intent from a class name string and caller-given flags, then starts it either
 * plainly or for a result; requestCode matters only when forResult is true.
 */
package com.norreza.mistakescol.android.f;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity named by its class, with intent flags.
 */
public class ActivityLauncher {

    /**
     * Starts className with the flags; with forResult it is started for requestCode.
     */
    public static void startActivityWithFlags(Activity activity, int requestCode, int flags, String className,
                                              boolean forResult) {
        Intent intent = new Intent();
        // The class is resolved in the package of the activity's own context, so className must be
        // a fully qualified class inside this app.
        intent.setClassName(activity, className);
        intent.addFlags(flags);
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
