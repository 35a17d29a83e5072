// Stands in for QMUI's arch QMUISwipeBackActivityManager (not served): App registers it once; it tracks nothing the app reads.
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class QMUISwipeBackActivityManager implements Application.ActivityLifecycleCallbacks {

    private static QMUISwipeBackActivityManager instance;

    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application application) {
        if (instance == null) {
            instance = new QMUISwipeBackActivityManager();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
