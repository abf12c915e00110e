/*
 * Loads the language asset through getJsonDataFromAsset into the LanguagePack instance, then
 * checks getString for four cases: code "ar" gives the Arabic text, an empty code gives the
 * English text, an unknown key comes back as itself, and null gives an empty string.
 */
package com.belreria.ae.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The texts that every screen shows: the asset that the splash loads, looked up per selected language. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePackTest {
    @Test
    public void looksUpTheSelectedLanguageAndFallsBackToTheKey() {
        LanguagePack.getInstance().setLanguageData(ExtensionsKt.getJsonDataFromAsset(RuntimeEnvironment.getApplication()));
        SessionState.getInstance().setSelectedLanguageCode("ar");
        assertEquals("مرحبًا", LanguagePack.getString("WelcomeKey"));
        SessionState.getInstance().setSelectedLanguageCode("");
        assertEquals("Welcome", LanguagePack.getString("WelcomeKey"));
        assertEquals("No such key", LanguagePack.getString("No such key"));
        assertEquals("", LanguagePack.getString(null));
    }
}
