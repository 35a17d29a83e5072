// Stand-in for the ad SDK's PersonalizationPrompt (never made by the stand-in).
package com.bytedance.sdk.openadsdk;

public final class PersonalizationPrompt {
    private PersonalizationPrompt() { }
}
