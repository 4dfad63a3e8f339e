/*
 * Activities add and remove themselves. finishAll finishes each one not already finishing and then
 * empties the list, all under the class lock.
 */
package com.tencent.kof.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's open activities, so that leaving the game can finish them all.
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized void finishAll() {
        // Iterating a copy keeps a removeActivity call made during finish from changing the list
        // the loop walks.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
