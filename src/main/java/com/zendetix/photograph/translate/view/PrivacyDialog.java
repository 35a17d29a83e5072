/*
 * `showPrivacy` checks one boolean in the "privacy" preferences and shows the dialog only while it
 * is false. `onCreate` wires the two document links and the two answer buttons. Agreeing stores
 * the flag before telling the listener; disagreeing stores nothing, so the prompt comes back on
 * the next start.
 */
package com.zendetix.photograph.translate.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.activity.PrivacyActivity;

/**
 * The privacy prompt of the first start. Agreement is kept in SharedPreferences, so once agreed the
 * prompt is not shown again.
 */
public class PrivacyDialog extends Dialog {

    private static final String PREFS_NAME = "privacy";
    private static final String KEY_AGREED = "agreed";

    private final OnClickBottomListener listener;

    private PrivacyDialog(Context context, OnClickBottomListener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
    }

    /**
     * Shows the prompt unless it was agreed before. Returns true while the prompt is shown, false
     * once agreed.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        // Nothing is shown and no listener is called when the flag is set, so the caller must
        // continue on its own when this returns false.
        if (activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false)) {
            return false;
        }
        new PrivacyDialog(activity, listener).show();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Only the two buttons answer the prompt.
        setCancelable(false);
        // Both links open `PrivacyActivity` and differ only in the number passed: 1 here and 0 on
        // the next line. The dialog stays open behind it.
        findViewById(R.id.userAgreement).setOnClickListener(v -> PrivacyActivity.companion.start(getContext(), 1));
        findViewById(R.id.privacy).setOnClickListener(v -> PrivacyActivity.companion.start(getContext(), 0));
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            // The flag is saved before `onPositiveClick`, so a `showPrivacy` call made from the
            // listener already sees it as agreed.
            editor.putBoolean(KEY_AGREED, true).apply();
            dismiss();
            listener.onPositiveClick();
        });
        findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            // The flag is left as it was, so the prompt is shown again on the next `showPrivacy`.
            dismiss();
            listener.onNegtiveClick();
        });
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
