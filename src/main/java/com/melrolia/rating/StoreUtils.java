package com.melrolia.rating;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Store questions the prompt asks, answered from the device.
 */
final class StoreUtils {
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    private StoreUtils() {
    }

    /**
     * True on a device set up for China: its SIM is from China, or, without a SIM, its locale's
     * country is China.
     */
    static boolean isChinaVersion(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (country == null || country.isEmpty()) {
            Locale locale = context.getResources().getConfiguration().locale;
            country = locale != null ? locale.getCountry() : "";
        }
        return "cn".equalsIgnoreCase(country);
    }

    /** True when the Google Play store app is installed. */
    static boolean hasGooglePlay(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
