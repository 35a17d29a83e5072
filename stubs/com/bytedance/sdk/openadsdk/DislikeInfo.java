// Stand-in for the ad SDK's DislikeInfo: an ad's filter words.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public final class DislikeInfo {
    private final List<FilterWord> filterWords;

    DislikeInfo(List<FilterWord> filterWords) { this.filterWords = filterWords; }
    public List<FilterWord> getFilterWords() { return filterWords; }
    /** The stand-in's ads are not personalised, so there is no prompt. */
    public PersonalizationPrompt getPersonalizationPrompt() { return null; }
}
