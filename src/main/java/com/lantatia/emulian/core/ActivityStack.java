/*
 * Keeps one process-wide list of live activities, created lazily by getInstance, so any caller can
 * finish every tracked screen, or only the login screens, in one call. Only code in this package
 * can add or remove entries, because addActivity and removeActivity have package access.
 */
package com.lantatia.emulian.core;

import android.app.Activity;

import com.lantatia.emulian.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static ActivityStack instance;

    private List<Activity> activities;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    private ActivityStack() {
        activities = new ArrayList<Activity>();
    }

    void addActivity(Activity activity) {
        activities.add(activity);
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Calls finish() on each tracked activity in the order they were added; this loop does not
     * remove any entry itself.
     */
    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public void finishLoginActivities() {
        for (Activity activity : activities) {
            // The check uses instanceof, so subclasses of LoginActivity are finished as well.
            if (activity instanceof LoginActivity) {
                activity.finish();
            }
        }
    }

    public int getActivityCount() {
        return activities.size();
    }
}
