/*
 * Keeps the server's app configuration in two ways. saveAppConfigData stores the raw JSON unparsed
 * in the app's private preferences. initialize parses such JSON, keeps the category list in the
 * static category field and hands the name, version and banner flag to SessionState. getCategory
 * returns null until initialize has run.
 */
package com.belreria.ae.appconfig;

import android.content.Context;

import com.belreria.ae.utils.SessionState;
import com.google.gson.Gson;

import java.util.List;

/**
 * The app configuration in memory: the category tree here, the rest in SessionState.
 */
public class AppConfigDetail {
    public static List<Category> category;

    public static List<Category> getCategory() {
        return category;
    }

    public static void saveAppConfigData(Context context, String json) {
        // apply writes the preferences asynchronously and reports no error to the caller.
        context.getSharedPreferences(SessionState.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(SessionState.APP_CONFIG_KEY, json)
                .apply();
    }

    /**
     * json is an AppConfigModel as Gson writes it.
     */
    public static void initialize(String json) {
        // Malformed JSON makes Gson throw here, before category or SessionState has changed.
        AppConfigModel appConfigModel = new Gson().fromJson(json, AppConfigModel.class);
        category = appConfigModel.getCategory();
        SessionState.getInstance().setAppName(appConfigModel.getAppName());
        SessionState.getInstance().setAppVersionFromServer(appConfigModel.getAppVersion());
        SessionState.getInstance().setGoogleBannerSupported(appConfigModel.getGoogleBannerSupported());
    }
}
