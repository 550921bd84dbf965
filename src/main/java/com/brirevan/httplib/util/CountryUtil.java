/*
 * Decides host-set membership from the device's default locale alone.
 */
package com.brirevan.httplib.util;

import com.brirevan.httplib.constant.Region;

import java.util.Locale;

/**
 * Tells which host set the watch's country belongs to.
 */
public class CountryUtil {

    /**
     * True for the south-east Asian countries, which use the SA host set.
     */
    public static boolean isSaCountry() {
        // Read on every call, so a locale change takes effect at once. An empty country code
        // matches none of the regions, so the result is false.
        String country = Locale.getDefault().getCountry();
        return Region.Indonesia.equals(country) || Region.Thailand.equals(country)
                || Region.Malaysia.equals(country);
    }
}
