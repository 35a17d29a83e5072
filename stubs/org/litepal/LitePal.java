// Stands in for LitePal (not served): initialize() keeps the application context, the only call the app makes.
package org.litepal;

import android.content.Context;

public final class LitePal {

    private static Context context;

    private LitePal() {
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
