/*
 * Maps each region code to its country name in the default locale, built once from every installed
 * Locale when the class loads.
 */
package com.almevio.vpn.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryNames {

    private static Map<String, String> countryNames = loadCountryNames();

    private static Map<String, String> loadCountryNames() {
        Map<String, String> data = new HashMap<String, String>();
        for (Locale locale : Locale.getAvailableLocales()) {
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                // Locales such as en-CA and fr-CA share a region; put keeps the last, and the
                // display name is the same for both.
                data.put(country, locale.getDisplayCountry());
            }
        }
        return data;
    }

    /**
     * Unknown or null codes return null.
     */
    public static String getCountryName(String code) {
        if (countryNames == null) {
            countryNames = loadCountryNames();
        }
        return countryNames.get(code);
    }
}
