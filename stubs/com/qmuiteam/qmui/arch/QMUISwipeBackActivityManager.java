// Stands in for QMUI's arch QMUISwipeBackActivityManager (not served): App calls init once; nothing the app reads is kept.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {

    private QMUISwipeBackActivityManager() {
    }

    /**
     * Empty here, unlike QMUI, whose init registers activity lifecycle callbacks on the
     * application.
     */
    public static void init(Application application) {
    }
}
