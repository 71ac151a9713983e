package com.talrivik.tosingpk.common.utils;

import java.util.Locale;

/**
 * The language code the server and its pages take ("font"): "en", "tw" or "cn", from the
 * language chosen in the settings, or from the device's country when none was chosen.
 */
public class LanguageUtil {

    public static String getLanguage() {
        String language = SharedPrefManager.getInstance().getCacheApiLanguage();
        if (language.equals("language")) {
            String country = Locale.getDefault().getCountry();
            if (country.equals("US")) {
                return "en";
            } else if (country.equals("TW")) {
                return "tw";
            }
            return "cn";
        } else if (language.equals("en_US")) {
            return "en";
        } else if (language.equals("zh_TW")) {
            return "tw";
        }
        return "cn";
    }
}
