/*
 * Click listener that closes the BottomSheetDialog given at construction; OcrFragment attaches it
 * to its dialog's cancel button.
 */
package com.zendetix.photograph.translate.fragment;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

final class DismissOnClickListener implements View.OnClickListener {
    final BottomSheetDialog dialog;

    DismissOnClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
