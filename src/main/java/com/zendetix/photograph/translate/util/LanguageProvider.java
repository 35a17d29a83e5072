/*
 * Builds the language lists for the pickers from one fixed table. A new list is built on every
 * call, always in the same order.
 */
package com.zendetix.photograph.translate.util;

import com.zendetix.photograph.translate.entity.LanguageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages the pickers offer. Callers index a fresh list by the clicked position, so every
 * call returns the same order.
 */
public final class LanguageProvider {

    /**
     * Table order is list order. Reordering it changes which language each clicked position maps
     * to.
     */
    private static final String[][] LANGUAGES = {
            {"zh", "中文"},
            {"en", "英语"},
            {"ja", "日语"},
            {"ko", "韩语"},
            {"fr", "法语"},
            {"de", "德语"},
            {"es", "西班牙语"},
            {"ru", "俄语"}
    };

    private LanguageProvider() {
    }

    // 源语言，首项为自动检测
    public static List<LanguageModel> getSourceLanguages() {
        List<LanguageModel> list = new ArrayList<>();
        // "auto" is at index 0, so source position i is target position i - 1. For example,
        // English is at 2 in the source list and at 1 in the target list.
        list.add(new LanguageModel("auto", "自动检测"));
        list.addAll(getTargetLanguages());
        return list;
    }

    // 目标语言
    public static List<LanguageModel> getTargetLanguages() {
        List<LanguageModel> list = new ArrayList<>();
        for (String[] language : LANGUAGES) {
            list.add(new LanguageModel(language[0], language[1]));
        }
        return list;
    }
}
