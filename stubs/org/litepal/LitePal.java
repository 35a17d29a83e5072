// Stands in for LitePal (not served): initialize() is the only call the app makes, and nothing reads LitePal's data.
package org.litepal;

import android.content.Context;

public final class LitePal {

    private LitePal() {
    }

    /**
     * Empty here, unlike LitePal, which keeps the context for its database calls.
     */
    public static void initialize(Context ctx) {
    }
}
