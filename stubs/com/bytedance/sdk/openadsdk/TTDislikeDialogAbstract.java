// Stand-in for the ad SDK's TTDislikeDialogAbstract: base of custom dislike dialogs.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) { super(context); }
    public abstract int getLayoutId();
    public abstract int[] getTTDislikeListViewIds();

    /** Null keeps the layout's own size. */
    public abstract ViewGroup.LayoutParams getLayoutParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTTDislikeListViewIds goes unread, so the dislike lists stay empty; the SDK fills
        // them.
        View content = getLayoutInflater().inflate(getLayoutId(), null);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) setContentView(content);
        else setContentView(content, params);
    }
}
