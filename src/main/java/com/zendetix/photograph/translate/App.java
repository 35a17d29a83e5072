/*
 * Application subclass that publishes itself as a static singleton, installs MultiDex, and in
 * onCreate sets up the permission library, QMUI, the app initializer, the LitePal database and
 * Umeng pre-initialization. Activities reach it through getContext to copy text to the clipboard
 * and to get the folder path for saved pictures.
 */
package com.zendetix.photograph.translate;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.zendetix.photograph.translate.util.AppInitializer;
import com.zendetix.photograph.translate.util.ShareHelper;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;

import com.hjq.permissions.XXPermissions;

import org.litepal.LitePal;

public class App extends Application {

    /**
     * Set in onCreate, so it stays null until the application object has been created.
     */
    private static App instance;

    public static App getContext() {
        return instance;
    }

    /*
     * 复制内容到剪切板
     * */
    public void copyToClipboard(String text) {
        // Puts the text on the clipboard as plain text labelled "text" and then shows a short
        // confirmation toast; DistinguishActivity's copy button calls this.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", text);
        cm.setPrimaryClip(clipData);
        Toast.makeText(this, "复制成功~", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate runs, so classes kept in secondary
        // dex files can be loaded.
        androidx.multidex.MultiDex.install(this);
    }

    //保存到系统相册的路径
    public String getSaveDirectory() {
        // The path is the public Pictures folder plus the app name. createDirectory's result is
        // only printed, and the path is returned whether or not the folder was made.
        String projectName = getText(R.string.app_name).toString();
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/" + projectName;
        System.out.println(ShareHelper.createDirectory(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initializers below, so any of them that calls App.getContext() gets
        // this instance.
        instance = this;
        XXPermissions.setScopedStorage(true);
        // QMUI 初始化
        QMUISwipeBackActivityManager.init(this);
        AppInitializer.init(this);
        // 初始化 LitePal 数据库
        LitePal.initialize(this);
        // This is only Umeng's pre-initialization with the channel resource. The full init happens
        // later in LauncherActivity.initUmeng, and only when ads are enabled.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel));
    }
}
