/*
 * Scales dp by the display density and adds 0.5 before truncating, so 10 dp at density 2.75 gives
 * 27.5 + 0.5 = 28 px.
 */
package lib.common.ui.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DensityUtils {

    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
