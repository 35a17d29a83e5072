/*
 * Drives the 翻译 tab from launch: text translation behind the watch-ad gate, a failed request,
 * photo translation through the all-files access request and the camera screen, voice translation,
 * and a photo without text. setUp clears the ad, login and speech recognizer state. Each test then
 * picks an ad config for openTranslateTab, which sets it before launch. ADS_ON shows the gate,
 * while REVIEW leaves AdConfig.adsDisabled set so translation goes straight through. Results come
 * from the stub services, and the photos are JPEGs with drawn text so that the recognized text can
 * be checked.
 */
package com.zendetix.photograph.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetix.photograph.translate.activity.MainActivity;
import com.zendetix.photograph.translate.activity.PhotographActivity;
import com.zendetix.photograph.translate.activity.TranslatePictureActivity;
import com.zendetix.photograph.translate.activity.TranslateVoiceActivity;
import com.zendetix.photograph.translate.base.AdConfig;
import com.zendetix.photograph.translate.base.AdHostActivity;
import com.zendetix.photograph.translate.fragment.TranslateFragment;
import com.zendetix.photograph.translate.loginAndVip.ui.VipDialog;
import com.zendetix.photograph.translate.util.UserManager;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Text, photo and voice translation from the 翻译 tab, against the stubs/ services. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslateTest {

    /**
     * Used by textTranslationThroughWatchAdGate, whose translate tap shows the gate with its
     * watch-ad button visible.
     */
    private static final String ADS_ON = "{\"closeAd\":0,\"vacation\":1,\"obj\":{\"status\":\"1\",\"xiaomi\":\"1.0\"}}";
    /**
     * After launching with this config, AdConfig.adsDisabled is true, as
     * photoTranslationAsksForAllFilesAccessFirst asserts.
     */
    private static final String REVIEW = "{\"closeAd\":0,\"vacation\":1,\"obj\":{\"status\":\"0\",\"xiaomi\":\"1.6\"}}";

    @Before
    public void setUp() {
        AppDriver.startServers();
        // Static ad state is set at the start of every test, so an ad shown in one test cannot let
        // the next test skip its gate.
        AdConfig.adsDisabled = false;
        AdConfig.adsEnabled = true;
        AdHostActivity.lastAdShownTime = 0;
        AdHostActivity.pendingAdActivity = null;
        UserManager.getInstance().logout();
        // Clears the recognizers the shadow has kept, so getLatestSpeechRecognizer returns the one
        // from this test.
        ShadowSpeechRecognizer.reset();
        AppDriver.freshEventBus();
    }

    @Test
    public void textTranslationThroughWatchAdGate() throws Exception {
        MainActivity main = openTranslateTab(ADS_ON);
        View tab = translateFragment(main).getView();
        // English as source is refused while English is the target
        pick(main, tab, R.id.qtv_language1, "英语");
        assertEquals("请选择不同语言进行翻译！", AppDriver.toast());
        assertTrue(AppDriver.dialog().isShowing());
        // The refused choice leaves the language list open, so it is dismissed by hand.
        AppDriver.dialog().dismiss();
        // The target is set first: once Chinese is the target, English is accepted as the source.
        pick(main, tab, R.id.qtv_language2, "中文");
        pick(main, tab, R.id.qtv_language1, "英语");
        assertEquals("英语", text(tab, R.id.tv_language1));
        assertEquals("中文", text(tab, R.id.tv_language2));

        tab.findViewById(R.id.ibtn_translate).performClick();
        AppDriver.idle();
        // Empty input shows a 请输入内容 tip instead of the gate.
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("请输入内容"));

        ((EditText) tab.findViewById(R.id.et_translate)).setText("Hello world");
        tab.findViewById(R.id.ibtn_translate).performClick();
        AppDriver.idle();
        Dialog gate = AppDriver.dialog();
        assertEquals(View.VISIBLE, gate.findViewById(R.id.showAd).getVisibility());
        gate.findViewById(R.id.showAd).performClick();
        AppDriver.idle();
        Dialog ad = AppDriver.dialog();
        assertEquals(Arrays.asList("广告", "关闭"), AppDriver.texts(ad.getWindow().getDecorView()));
        // While the ad shows, the result stays empty. After idleFor(3000) lets the ad finish, the
        // translation runs and waitFor polls for its text.
        assertEquals("", text(tab, R.id.tv_translate));
        AppDriver.idleFor(3000);
        AppDriver.waitFor(() -> text(tab, R.id.tv_translate).length() > 0);
        assertEquals("你好世界", text(tab, R.id.tv_translate));

        tab.findViewById(R.id.ibtn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好世界", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功~", AppDriver.toast());
        tab.findViewById(R.id.ibtn_share).performClick();
        Intent chooser = AppDriver.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("你好世界", share.getStringExtra(Intent.EXTRA_TEXT));

        // within the interval after an ad the next translation needs no gate
        ((EditText) tab.findViewById(R.id.et_translate)).setText("thank you");
        tab.findViewById(R.id.ibtn_translate).performClick();
        AppDriver.waitFor(() -> text(tab, R.id.tv_translate).equals("谢谢"));
        assertFalse(AppDriver.dialog() instanceof VipDialog);
    }

    @Test
    public void textTranslationWithoutServiceShowsError() {
        MainActivity main = openTranslateTab(REVIEW);
        View tab = translateFragment(main).getView();
        ((EditText) tab.findViewById(R.id.et_translate)).setText("hello");
        // Stopping the stub servers makes the request fail; the finally block restarts them so
        // later tests still have the services.
        server.StubServers.stop();
        try {
            tab.findViewById(R.id.ibtn_translate).performClick();
            AppDriver.waitFor(() -> "网络连接失败".equals(AppDriver.toast()));
            Dialog tip = AppDriver.dialog();
            // The 正在翻译... tip was shown during the request and is dismissed once the request
            // fails.
            assertEquals(Arrays.asList("正在翻译..."), AppDriver.texts(tip.getWindow().getDecorView()));
            assertFalse(tip.isShowing());
            assertEquals("", text(tab, R.id.tv_translate));
        } finally {
            server.StubServers.start();
        }
    }

    @Test
    public void photoTranslationAsksForAllFilesAccessFirst() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        // All-files access is denied, so the photo button asks for it before anything else.
        AppDriver.allFilesAccess(AppOpsManager.MODE_ERRORED);
        MainActivity main = openTranslateTab(REVIEW);
        // REVIEW disabled ads, so no gate stands in front of the camera.
        assertTrue(AdConfig.adsDisabled);
        View button = translateFragment(main).getView().findViewById(R.id.iBtn1);
        // Back from the settings screen without access: nothing opens
        button.performClick();
        AppDriver.idle();
        Intent settings = AppDriver.nextIntent();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The settings request names this app's package in its data, as package: followed by the
        // package name.
        assertEquals("package:" + AppDriver.app().getPackageName(), settings.getDataString());
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppDriver.idle();
        assertNull(AppDriver.nextIntent());
        // Back with access: the camera screen
        button.performClick();
        AppDriver.idle();
        settings = AppDriver.nextIntent();
        AppDriver.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppDriver.idle();
        Intent open = AppDriver.nextIntent();
        assertEquals(1, open.getIntExtra("TYPE", 0));
        PhotographActivity camera = AppDriver.open(open);
        View root = camera.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_photograph).getVisibility());
        // no swap while the source is detected automatically
        root.findViewById(R.id.qib_switch_language).performClick();
        assertEquals("自动检测", text(root, R.id.qtv_language1));
        pick(camera, root, R.id.qtv_language1, "中文");
        pick(camera, root, R.id.qtv_language2, "英语");
        root.findViewById(R.id.qib_switch_language).performClick();
        assertEquals("英语", text(root, R.id.qtv_language1));
        assertEquals("中文", text(root, R.id.qtv_language2));
        root.findViewById(R.id.qib_flash).performClick();
        assertTrue(root.findViewById(R.id.qib_flash).isSelected());

        root.findViewById(R.id.qib_take_photo).performClick();
        AppDriver.idle();
        assertTrue(camera.isFinishing());
        Intent intent = AppDriver.nextIntent();
        // The started intent carries language codes, en for 英语 and zh for 中文, following the swap.
        assertEquals("en", intent.getStringExtra("from"));
        assertEquals("zh", intent.getStringExtra("to"));
        // the shadow camera's picture is empty: put a photo of a text where the app saved it
        String path = intent.getStringExtra("picturePath");
        // The picture path lies under the app's save directory.
        assertTrue(path.startsWith(App.getContext().getSaveDirectory()));
        writePhoto(path, "HELLO WORLD");
        TranslatePictureActivity result = AppDriver.open(intent);
        View page = result.getWindow().getDecorView();
        AppDriver.waitFor(() -> text(page, R.id.tv_translation).length() > 0);
        assertEquals("HELLO WORLD", text(page, R.id.tv_content));
        assertEquals("你好世界", text(page, R.id.tv_translation));
        // a second persistent tip replaces the first, so one dismiss leaves no tip on screen
        result.showPersistentTip("正在识别...");
        result.showPersistentTip("正在识别...");
        result.dismissTipDialog();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof QMUITipDialog && d.isShowing()));
    }

    @Test
    public void voiceTranslationAddsEachSentenceAndItsTranslation() throws Exception {
        MainActivity main = openTranslateTab(REVIEW);
        // iBtn2 opens the voice screen; the recording permission is granted after the screen
        // opens, before the first speak tap.
        translateFragment(main).getView().findViewById(R.id.iBtn2).performClick();
        AppDriver.idle();
        TranslateVoiceActivity voice = AppDriver.next();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecyclerView list = voice.findViewById(R.id.recycler_voice);
        for (String said : Arrays.asList("你好世界", "谢谢")) {
            voice.findViewById(R.id.btn_speak).performClick();
            AppDriver.idle();
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(said)));
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
            // Each sentence adds one row holding both the sentence and its translation. rows is
            // the count to wait for, so the next turn starts only after the translation has
            // arrived.
            int rows = list.getAdapter().getItemCount() + 1;
            AppDriver.waitFor(() -> list.getAdapter().getItemCount() == rows);
        }
        AppDriver.idleFor(100);
        // texts reads the list in order: each row's sentence, then its translation.
        assertEquals(Arrays.asList("你好世界", "hello world", "谢谢", "thank you"), AppDriver.texts(list));

        // A no-match error from the recognizer shows the 未识别到语音 toast.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("未识别到语音", AppDriver.toast());
    }

    @Test
    public void pictureWithoutTextSaysNothingRecognized() throws Exception {
        String path = App.getContext().getSaveDirectory() + "/blank.jpg";
        writePhoto(path, "");
        // The screen is opened directly with from auto and to zh; the blank photo yields a toast
        // and leaves the translation empty.
        Intent intent = new Intent(AppDriver.app(), TranslatePictureActivity.class)
                .putExtra("picturePath", path).putExtra("from", "auto").putExtra("to", "zh");
        TranslatePictureActivity result = AppDriver.open(intent);
        AppDriver.waitFor(() -> "未识别到内容！".equals(AppDriver.toast()));
        assertEquals("", text(result.getWindow().getDecorView(), R.id.tv_translation));
    }

    /** From the launcher intent through the privacy prompt and the splash to the 翻译 tab. */
    private static MainActivity openTranslateTab(String adConfig) {
        // The config is set before launch, so the launcher's config request already gets it.
        server.ApiServer.setConfig("YOUR_APP_ID", adConfig);
        AppDriver.launch();
        AppDriver.dialog().findViewById(R.id.btn_agree).performClick();
        AppDriver.idle();
        AppDriver.next();
        // Polls in 500 ms steps until the next started screen is MainActivity.
        AppDriver.waitFor(() -> {
            AppDriver.idleFor(500);
            Intent next = shadowOf(AppDriver.app()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        return AppDriver.next();
    }

    private static Fragment translateFragment(FragmentActivity main) {
        // Finds the tab's fragment by type among the activity's fragments; if none matches, the
        // test fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TranslateFragment) {
                return f;
            }
        }
        throw new AssertionError("no 翻译 tab");
    }

    /** Opens a language list and taps the language. */
    private static void pick(Activity activity, View root, int label, String language) {
        // Tapping the label opens its language list dialog.
        root.findViewById(label).performClick();
        AppDriver.idle();
        View item = AppDriver.withText(AppDriver.dialog().getWindow().getDecorView(), language);
        assertNotNull(language, item);
        // The matched view may be a text inside its row, so the walk goes up to the nearest
        // clickable ancestor, and that ancestor gets the tap.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        AppDriver.idle();
    }


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void writePhoto(String path, String text) throws Exception {
        // The canvas is 1200 by 400 and white, with black size 120 text at baseline x 60, y 250;
        // empty text leaves it blank. An IOException goes to the caller.
        Bitmap bitmap = Bitmap.createBitmap(1200, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(120);
        canvas.drawText(text, 60, 250, paint);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
