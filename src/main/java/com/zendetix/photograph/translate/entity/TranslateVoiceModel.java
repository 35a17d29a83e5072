/*
 * Immutable row model for the voice list, holding the heard text, its translation, and a layout id
 * that also serves as the row's view type.
 */
package com.zendetix.photograph.translate.entity;

/**
 * One row of the voice translation list: what was heard and its translation. viewType is the
 * layout id the row is inflated from.
 */
public class TranslateVoiceModel {

    private final String content;
    private final String translation;
    /**
     * A layout resource id, which TranslateVoiceActivity sets to
     * R.layout.item_translate_voice_left.
     */
    private final int viewType;

    public TranslateVoiceModel(String content, String translation, int viewType) {
        this.content = content;
        this.translation = translation;
        this.viewType = viewType;
    }

    public String getContent() {
        return content;
    }

    public String getTranslation() {
        return translation;
    }

    public int getViewType() {
        return viewType;
    }
}
