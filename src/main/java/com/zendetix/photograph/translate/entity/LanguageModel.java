/*
 * Immutable pair of a language code and its display title. The code goes to the translation engine
 * and the title is shown in pickers.
 */
package com.zendetix.photograph.translate.entity;

/**
 * A language as the pickers show it: the code sent to the translation service and its title.
 */
public class LanguageModel {

    private final String code;
    private final String title;

    public LanguageModel(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
