/*
 * Two stateless helpers that the screens call: one makes a folder on disk, the other hands plain
 * text to the system share chooser.
 */
package com.zendetix.photograph.translate.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Folder creation and the system share sheet.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    // Creates the folder and its parents; true when it exists afterwards
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // `mkdirs` returns false when the folder already exists, so `isDirectory` turns that case
        // into success; the result stays false when a plain file already holds the path.
        return dir.mkdirs() || dir.isDirectory();
    }

    // 分享文本
    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser wraps the send intent, so the user picks a target app every time and no
        // default app is remembered.
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
