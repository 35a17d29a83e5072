/*
 * Covers OCR from the OCR识别 tab: the watch-ad or VIP gate, the camera and album sheet, the media
 * picker with its storage permission prompt, and the result screen's copy and share. Media is a
 * ContentProvider backed by an in-memory SQLite table, and it serves as the media store the picker
 * reads from. addImage writes a JPEG with drawn text and inserts its row into that table. reset
 * returns the ad, payment and permission state to the same start for every test and registers a
 * fresh provider; closeMedia closes that provider's database. Photos and album images carry real
 * drawn text, so the screen's output can be compared with what was drawn.
 */
package com.zendetix.photograph.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.zendetix.photograph.translate.activity.MainActivity;
import com.zendetix.photograph.translate.activity.DistinguishActivity;
import com.zendetix.photograph.translate.base.AdConfig;
import com.zendetix.photograph.translate.base.AdHostActivity;
import com.zendetix.photograph.translate.entity.MediaModel;
import com.zendetix.photograph.translate.entity.PickerMediaParameter;
import com.zendetix.photograph.translate.util.UserManager;
import com.zendetix.photograph.translate.view.PickerMediaContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/** OCR from the OCR识别 tab by camera or album, the media picker, the result screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrTest {

    /**
     * This is the provider registered under the media authority for the current test; its db is
     * closed after each test.
     */
    private Media media;

    @Before
    public void reset() {
        AppDriver.startServers();
        AppDriver.freshEventBus();
        // With status 1 ads are on, so tapping the first icon shows the gate with its watch-ad
        // button.
        server.ApiServer.setConfig("YOUR_APP_ID", "{\"closeAd\":0,\"vacation\":1,\"obj\":{\"status\":\"1\",\"xiaomi\":\"1.0\"}}");
        AdConfig.adsDisabled = false;
        AdConfig.adsEnabled = true;
        // A last-shown time of zero makes the last ad look long past, so the first tap shows the
        // gate. The 120000 ms interval then lets a tap soon after the ad skip the gate within the
        // same test.
        AdHostActivity.lastAdShownTime = 0;
        AdHostActivity.adIntervalMillis = 120000;
        AdHostActivity.pendingAdActivity = null;
        // Both payment stubs are reset to unpaid, so a payment made in an earlier test does not
        // carry over.
        payment.WechatPayService.setPaid(false);
        com.alipay.sdk.app.PayTask.setPaid(false);
        // A fresh provider is registered per test, so each test sees only the images it adds
        // itself.
        media = Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void closeMedia() {
        media.db.close();
    }

    @Test
    public void generalIconPastAdGateRecognizesCameraPhoto() {
        MainActivity main = ocrTab();
        RecyclerView icons = main.findViewById(R.id.recycler_ocr);
        tapItem(icons, 0);
        // Watching the ad: idleFor(3500) lets the ad run out, and the camera or album sheet
        // appears after it.
        AppDriver.dialog().findViewById(R.id.showAd).performClick();
        AppDriver.idleFor(3500);
        Dialog sheet = AppDriver.dialog();
        // Cancelling the sheet closes it and starts nothing.
        AppDriver.click(window(sheet), "取消");
        assertFalse(sheet.isShowing());
        assertNull(AppDriver.nextIntent());
        // within the ad interval: the sheet at once
        tapItem(icons, 0);
        AppDriver.click(window(AppDriver.dialog()), "拍照");
        // A blank photo gives no text, only a toast, and no result screen opens.
        takePhoto(main, "");
        AppDriver.waitFor(() -> "未识别到内容！".equals(AppDriver.toast()));
        assertNull(AppDriver.nextIntent());
        tapItem(icons, 0);
        AppDriver.click(window(AppDriver.dialog()), "拍照");
        takePhoto(main, "HELLO OCR");
        assertEquals("HELLO OCR", shown(awaitResult()));
    }

    @Test
    public void otherIconsOnlyForVipRecognizeAlbumImage() {
        // One album image is added at time 1, and every pass of the loop below picks it.
        addImage("VIP TEXT", 1);
        MainActivity main = ocrTab();
        RecyclerView icons = main.findViewById(R.id.recycler_ocr);
        tapItem(icons, 1);
        Dialog gate = AppDriver.dialog();
        // Icons 1 to 5 are for VIP only, so their gate hides the watch-ad button.
        assertEquals(View.GONE, gate.findViewById(R.id.showAd).getVisibility());
        becomeVip(gate);
        // Once the user is VIP, each of icons 1 to 5 goes straight to the sheet. The picker's
        // result is handed back to main the way the system would deliver it.
        for (int icon = 1; icon <= 5; icon++) {
            tapItem(icons, icon);
            AppDriver.click(window(AppDriver.dialog()), "相册");
            Intent pick = AppDriver.nextIntent();
            Activity picker = AppDriver.open(pick);
            tapItem(listed(picker, 1), 0);
            AppDriver.click(picker.findViewById(R.id.top_bar_layout), "确定");
            shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("VIP TEXT", shown(awaitResult()));
        }
    }

    @Test
    public void pickerListsImagesCapsChoiceAndReturnsIt() {
        // Ten images are added at times 0 to 9, so album9 is the newest.
        for (int i = 0; i < 10; i++) {
            addImage("", i);
        }
        Activity picker = openPicker(new PickerMediaParameter().picture());
        RecyclerView list = listed(picker, 10);
        // Confirming with nothing chosen shows a 请选择图片 dialog instead of returning.
        AppDriver.click(picker.findViewById(R.id.top_bar_layout), "确定");
        assertTrue(AppDriver.texts(window(AppDriver.dialog())).contains("请选择图片"));
        for (int i = 0; i < 10; i++) {
            tapItem(list, i);
        }
        // The tenth tap goes past the nine-image cap and shows 最多9张图片, leaving nine images chosen.
        assertTrue(AppDriver.texts(window(AppDriver.dialog())).contains("最多9张图片"));
        List<MediaModel> chosen = confirm(picker);
        assertEquals(9, chosen.size());
        assertTrue(chosen.get(0).getPath().endsWith("album9.jpg")); // newest first
        // with max 1 a second tap swaps the choice
        Parcel parcel = Parcel.obtain();
        for (int field = 0; field < 3; field++) {
            parcel.writeInt(1); // type 1 (images), max 1, min 1
        }
        // Rewinds the parcel so that CREATOR reads the three ints from the start.
        parcel.setDataPosition(0);
        Activity single = openPicker(PickerMediaParameter.CREATOR.createFromParcel(parcel));
        RecyclerView items = listed(single, 10);
        // Tapping album9 and then album8 moves the single choice over to album8.
        tapItem(items, 0);
        tapItem(items, 1);
        assertFalse(checked(items, 0));
        assertTrue(checked(items, 1));
        chosen = confirm(single);
        assertEquals(1, chosen.size());
        assertTrue(chosen.get(0).getPath().endsWith("album8.jpg"));
    }

    @Test
    public void pickerWithoutAccessAsksAndLoadsOnceGranted() {
        addImage("", 1);
        // MODE_ERRORED denies all-files access, so the picker asks for it as soon as it opens.
        AppDriver.allFilesAccess(AppOpsManager.MODE_ERRORED);
        Activity picker = openPicker(new PickerMediaParameter().picture());
        // Asked for at once; back without it, the prompt
        Intent asked = AppDriver.nextIntent();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.getAction());
        shadowOf(picker).receiveResult(asked, Activity.RESULT_CANCELED, null);
        AppDriver.idle();
        View empty = picker.findViewById(R.id.emptyView);
        assertTrue(AppDriver.texts(empty).contains("未授予访问存储权限，无法访问本地图片！"));
        AppDriver.click(empty, "去授权");
        Intent settings = AppDriver.nextIntent();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Access is allowed before the return, so coming back loads the one image and shows the
        // list.
        AppDriver.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(picker).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, listed(picker, 1).getVisibility());
    }

    @Test
    public void resultScreenCopiesAndSharesEditedText() {
        // Starts the result screen directly with its text, skipping OCR.
        DistinguishActivity.companion.start(AppDriver.app(), "HELLO OCR");
        Activity result = AppDriver.next();
        EditText field = result.findViewById(R.id.et_distinguish);
        // Copy and share use the edited text, not the text the screen was started with.
        field.setText("HELLO WORLD");
        result.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = AppDriver.app().getSystemService(ClipboardManager.class);
        assertEquals("HELLO WORLD", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        result.findViewById(R.id.iv_share).performClick();
        // The share intent sits inside the chooser intent's EXTRA_INTENT.
        Intent send = AppDriver.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("HELLO WORLD", send.getStringExtra(Intent.EXTRA_TEXT));
        // With empty text, both buttons only show a toast, and no screen is started.
        field.setText("");
        result.findViewById(R.id.iv_copy).performClick();
        assertEquals("无内容可复制！", AppDriver.toast());
        result.findViewById(R.id.iv_share).performClick();
        assertEquals("无内容可分享！", AppDriver.toast());
        assertNull(AppDriver.nextIntent());
    }


    /** From the launcher intent to the main screen's OCR识别 tab, agreeing to the privacy prompt. */
    private static MainActivity ocrTab() {
        AppDriver.launch();
        // The privacy prompt is agreed here each time, because this test never stores the
        // agreement beforehand.
        AppDriver.click(window(AppDriver.dialog()), "同意");
        AppDriver.next(); // LauncherActivity: config, splash ad
        // Polls in 500 ms steps until the launcher, after the config request and the splash ad,
        // starts the next screen.
        AppDriver.waitFor(() -> {
            AppDriver.idleFor(500);
            return shadowOf(AppDriver.app()).peekNextStartedActivity() != null;
        });
        MainActivity main = AppDriver.next();
        // The tab segment's first child holds the tab views, and child 1 among them is OCR识别.
        View tab = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_segment)).getChildAt(0)).getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later, both at (5, 5) inside the tab, make a tap that
        // goes through the segment's own touch handling.
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppDriver.idle();
        return main;
    }

    /** From the VIP dialog: registers a new account and buys the lifetime plan, WeChat Pay set to paid here. */
    private static void becomeVip(Dialog gate) {
        // The buy button leads to the register screen and then the purchase screen, both driven by
        // AdsVipTest's helpers; afterwards the user must be VIP.
        gate.findViewById(R.id.buy).performClick();
        AdsVipTest.register(AppDriver.next());
        AdsVipTest.buy(AppDriver.next());
        assertTrue(UserManager.getInstance().isVip());
    }

    /** Shoots on the camera screen the sheet opened, puts text in the picture, hands the result back. */
    private static void takePhoto(Activity main, String text) {
        // The sheet's request opens the camera screen, whose result intent carries picturePath.
        Intent request = AppDriver.nextIntent();
        Activity camera = AppDriver.open(request);
        camera.findViewById(R.id.qib_take_photo).performClick();
        Intent data = shadowOf(camera).getResultIntent();
        // The text image is written to picturePath before the result is handed back, so
        // recognition reads the drawn text.
        writeImage(data.getStringExtra("picturePath"), text);
        shadowOf(main).receiveResult(request, shadowOf(camera).getResultCode(), data);
    }

    /** The next screen, once the network work that starts it is done. */
    private static <T extends Activity> T awaitResult() {
        // Waits for any started screen, since the recognition's network round trip comes before
        // it.
        AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null);
        return AppDriver.next();
    }

    /** The picker as the album choice opens it. */
    private static Activity openPicker(PickerMediaParameter parameter) {
        // Uses the contract's own createIntent, so the picker receives its parameter exactly as
        // the album choice sends it.
        return AppDriver.open(new PickerMediaContract().createIntent(AppDriver.app(), parameter));
    }

    private static RecyclerView listed(Activity picker, int count) {
        RecyclerView list = picker.findViewById(R.id.recyclerPickerMedia);
        // Also waits out the asynchronous load: it returns only once the adapter holds exactly
        // count items.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static boolean checked(RecyclerView list, int position) {
        return ((CheckBox) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_item)).isChecked();
    }

    private static List<MediaModel> confirm(Activity picker) {
        AppDriver.click(picker.findViewById(R.id.top_bar_layout), "确定");
        // The contract parses the picker's result code and intent back into the chosen media list,
        // and isPicker must hold.
        PickerMediaContract.Result result = new PickerMediaContract().parseResult(
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(result.isPicker());
        return result.getResultData();
    }

    private static void tapItem(RecyclerView list, int position) {
        // Scrolls, then measures and lays out at 1080 by 1920 so the row at position is bound;
        // without that, findViewHolderForAdapterPosition gives null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.idle();
    }

    private static View window(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    private static String shown(Activity result) {
        return ((EditText) result.findViewById(R.id.et_distinguish)).getText().toString();
    }


    /** A MediaStore image row added at time n, its file holding the text. */
    private static void addImage(String text, int n) {
        // Files go to the app's cache dir as albumN.jpg, and DATE_ADDED n orders them: the higher
        // n, the newer.
        String path = AppDriver.app().getCacheDir() + "/album" + n + ".jpg";
        writeImage(path, text);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DATE_ADDED, n);
        // The insert goes through the resolver to Media, which tags the row with kind images.
        AppDriver.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** A JPEG with large black text on white (blank for ""). */
    private static void writeImage(String path, String text) {
        // The canvas is 900 by 240 and filled white; the paint keeps its default black and draws
        // size 110 text at baseline x 40, y 160. Empty text leaves the image blank.
        Bitmap bitmap = Bitmap.createBitmap(900, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(110);
        canvas.drawText(text, 40, 160, paint);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (java.io.IOException e) {
            // The IOException is rethrown as an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** MediaStore as a device holds it: one table of files, queried by kind (images, video, audio). */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database that is gone once db is closed.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table files (_id integer primary key, _data text, date_added integer, duration integer, kind text)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The kind is path segment 1. For the external images URI the segments are external,
            // images, media, so kind becomes images.
            values.put("kind", uri.getPathSegments().get(1));
            // Returns the given URI with the new row id appended.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The caller's selection and args are ignored. Rows are filtered only by the kind from
            // the URI, while projection and sortOrder are passed through unchanged.
            return db.query("files", projection, "kind = ?", new String[]{uri.getPathSegments().get(1)}, null, null, sortOrder);
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
