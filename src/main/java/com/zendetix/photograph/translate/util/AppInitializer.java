/*
 * Does the Application's start-up work: loads the settings and starts the ad SDK.
 */
package com.zendetix.photograph.translate.util;

import android.app.Application;

import com.zendetix.photograph.translate.base.AdSdkInitializer;
import com.zendetix.photograph.translate.config.AppConfig;

/**
 * What the Application sets up at start: the settings, read before any screen needs them, and the
 * ad SDK, so that AdManager works whether or not the launcher shows ads.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application app) {
        // Runs first, so that anything reading AppConfig after this gets the file's values instead
        // of the defaults.
        AppConfig.load();
        AdSdkInitializer.initAdSdk(null);
    }
}
