package com.belreria.ae.utils;

import android.content.Context;

import com.belreria.ae.webservices.languagepack.LanguagePackModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The app's texts in every language. languageData is the language JSON (a list of
 * LanguagePackModel); getString looks a key up in the language the user chose.
 */
public class LanguagePack {

    public static LanguagePack instance = new LanguagePack();

    public static LanguagePack getInstance() {
        return instance;
    }

    private String languageData;
    private List<LanguagePackModel> languagePackData;

    public String getLanguageData() {
        return languageData;
    }

    /**
     * Keeps the JSON and parses it into languagePackData.
     */
    public void setLanguageData(String languageData) {
        this.languageData = languageData;
        this.languagePackData = new Gson().fromJson(languageData,
                new TypeToken<List<LanguagePackModel>>() {
                }.getType());
    }

    public List<LanguagePackModel> getLanguagePackData() {
        return languagePackData;
    }

    /**
     * Stores the language JSON in the app's preferences; SessionState.readValuesFromPreferences
     * loads it back.
     */
    public void saveLanguageData(Context context, String languageData) {
        context.getSharedPreferences(SessionState.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(SessionState.LANGUAGE_DATA_KEY, languageData)
                .apply();
    }

    /**
     * The text of key in the selected language (the first language when none is selected or the
     * selected one is not in the pack). A key without a text comes back as itself, null as "".
     */
    public static String getString(String key) {
        if (key == null) {
            return "";
        }
        List<LanguagePackModel> languages = getInstance().languagePackData;
        if (languages == null || languages.isEmpty()) {
            return key;
        }
        String code = SessionState.getInstance().getSelectedLanguageCode();
        LanguagePackModel language = languages.get(0);
        for (LanguagePackModel model : languages) {
            if (code != null && code.equals(model.getCode())) {
                language = model;
                break;
            }
        }
        Map<String, String> words = language.getWords();
        if (words != null) {
            String text = words.get(key);
            if (text != null) {
                return text;
            }
        }
        return key;
    }
}
