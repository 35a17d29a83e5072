/*
 * Test helpers that stand in for the system around the app. Robolectric records the activities the
 * app starts instead of running them, so next() and nextIntent() take those intents off the queue
 * and open() builds and resumes the named activity. The main looper runs only when idle(),
 * idleFor() or waitFor() is called. waitFor() alternates looper time with real sleeps, so network
 * calls on background threads can finish and post their results. The view helpers (texts,
 * withText, click, tap, screenshot) read and act on the resulting screens, and freshEventBus drops
 * the static EventBus between tests.
 */
package com.zendetix.photograph.translate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and StartApp: starts the stubs/ servers, opens screens as the system would, and runs
 * the main looper while the app's background work finishes.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static void startServers() {
        server.StubServers.start();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its manifest's launcher intent, as a phone's home screen does. */
    public static Activity launch() {
        // The package manager returns the manifest's launcher activity intent for the app's own
        // package.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(intent);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume. The looper is then run
            // so work it posted during start-up is done before the activity is returned.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the next screen that the app starts, waiting while its network calls finish. */
    public static <T extends Activity> T next() {
        // peek leaves the intent queued, and nextIntent then removes it, so each started screen is
        // opened once.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return open(nextIntent());
    }

    /** The intent of the next activity the app started, or null. */
    public static Intent nextIntent() {
        // Removes the intent from Robolectric's queue of started activities, so a second call
        // returns the following one, or null.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Sets the app's all-files access (MANAGE_EXTERNAL_STORAGE) as the system's settings screen does. */
    public static void allFilesAccess(int mode) {
        AppOpsManager ops = app().getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app().getPackageName(), mode);
    }

    public static void idle() {
        // Runs everything due on the main looper now, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, firing what was posted with a delay. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, while network calls finish on their threads; the
     * looper's clock moves on with real time, so delayed posts fire as they would on a phone.
     */
    public static void waitFor(BooleanSupplier condition) {
        // A 20 s deadline. Each round gives the looper 20 ms of clock time and sleeps 20 ms for
        // real, so at most about 500 rounds run before the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idleFor(20);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the view with a finger's down and up, for views that answer touches rather than clicks. */
    public static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // A down and an up at the view's centre, 50 ms apart, so views that listen for touches
        // rather than clicks see a full tap.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of every shown TextView (buttons and edit fields included) under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden or gone views are skipped with their whole subtree. Texts are listed depth-first
        // in child order, and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Saves the activity's window, with the dialog on top if one is shown, as a PNG. */
    public static void screenshot(Activity activity, Dialog dialog, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Dims the screen behind the dialog, then centres it. For example, a 1080-wide window
            // and a 900-wide dialog give a 90 px left offset.
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Gives the app a fresh default EventBus: the bus is static, so screens of earlier tests (an OcrFragment
     * of every MainActivity) would otherwise still be registered and take this test's events.
     */
    public static void freshEventBus() {
        try {
            // Clearing EventBus's static default instance makes the next EventBus.getDefault()
            // create a new bus with no subscribers.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view under root whose text is exactly the given one; fails if there is none. */
    public static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any text containing the given one, ignoring case, so only
        // exact, shown matches are kept.
        found.removeIf(view -> !text.contentEquals(((TextView) view).getText()) || !view.isShown());
        if (found.isEmpty()) {
            throw new AssertionError(text + " not in " + texts(root));
        }
        return found.get(0);
    }

    /** Clicks the view with the given text, then runs the main looper. */
    public static void click(View root, String text) {
        withText(root, text).performClick();
        idle();
    }
}
