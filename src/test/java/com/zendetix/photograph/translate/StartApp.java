/*
 * Runs the app once for a look at its first screen. It starts the stub servers, launches from the
 * launcher intent and waits a second. It then prints the screen's class name, its texts and any
 * showing dialog's texts, and saves a screenshot of the screen together with the dialog to
 * target/screen.png.
 */
package com.zendetix.photograph.translate;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the stubs/ servers, launches the app from
 * its launcher intent, prints the texts of the screen it reaches and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.startServers();
        Activity activity = AppDriver.launch();
        AppDriver.idleFor(1000);
        Dialog dialog = AppDriver.dialog();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Texts: " + AppDriver.texts(activity.getWindow().getDecorView()));
        // dialog can be null or already hidden, so its texts are printed only while it shows.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + AppDriver.texts(dialog.getWindow().getDecorView()));
        }
        AppDriver.screenshot(activity, dialog, "target/screen.png");
        System.out.println("Screenshot: target/screen.png");
    }
}
