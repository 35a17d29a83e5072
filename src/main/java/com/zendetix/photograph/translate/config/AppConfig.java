/*
 * Holds the app's settings in static fields. They start with built-in defaults, and load
 * overwrites them from assets/config.properties.
 */
package com.zendetix.photograph.translate.config;

import com.zendetix.photograph.translate.App;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings: the servers' addresses and the contact numbers, read from assets/config.properties.
 */
public final class AppConfig {

    /**
     * Defaults in effect until load runs, and kept for good if the file cannot be read.
     */
    public static String apiBaseUrl = "http://127.0.0.1:18080/";
    public static String translateBaseUrl = "http://127.0.0.1:18081/";
    public static String ocrBaseUrl = "http://127.0.0.1:18082/";
    public static String QQ = "";
    public static String customerServiceQq = "";

    private AppConfig() {
    }

    public static void load() {
        Properties properties = new Properties();
        try (InputStream in = App.getContext().getAssets().open("config.properties")) {
            properties.load(in);
        } catch (Exception e) {
            // Any failure to open or parse the file returns before any assignment below, so every
            // field keeps its previous value; a partial update never happens.
            return;
        }
        // A key that is missing from the file keeps the field's current value, because that value
        // is passed as the default.
        apiBaseUrl = properties.getProperty("apiBaseUrl", apiBaseUrl);
        translateBaseUrl = properties.getProperty("translateBaseUrl", translateBaseUrl);
        ocrBaseUrl = properties.getProperty("ocrBaseUrl", ocrBaseUrl);
        // The file's key is the lower-case "qq", while the field is QQ.
        QQ = properties.getProperty("qq", QQ);
        customerServiceQq = properties.getProperty("customerServiceQq", customerServiceQq);
    }
}
