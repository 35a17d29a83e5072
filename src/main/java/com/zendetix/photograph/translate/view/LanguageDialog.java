/*
 * Extends QMUI's menu dialog builder with one method that fills its items from `LanguageModel`
 * titles. Each entry's position is the index the listener receives.
 */
package com.zendetix.photograph.translate.view;

import android.content.Context;
import android.content.DialogInterface;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zendetix.photograph.translate.entity.LanguageModel;

import java.util.List;

/**
 * A plain list of languages. A click does not close it: the listener dismisses it when the choice
 * is accepted.
 */
public class LanguageDialog extends QMUIDialog.MenuDialogBuilder {

    public LanguageDialog(Context context) {
        super(context);
    }

    // 按列表顺序添加语言名称
    public LanguageDialog addItems(List<LanguageModel> languages, DialogInterface.OnClickListener listener) {
        // Titles are built in list order, so the listener's `which` argument is an index into the
        // same `languages` list; an empty list adds no items.
        CharSequence[] titles = new CharSequence[languages.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = languages.get(i).getTitle();
        }
        addItems(titles, listener);
        return this;
    }
}
