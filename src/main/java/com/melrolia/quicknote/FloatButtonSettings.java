/*
 * Reads and writes two boolean flags in the default shared preferences: whether the float button
 * is currently enabled, and whether it has ever been enabled. Both read false when unset.
 */
package com.melrolia.quicknote;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Utility class for operations on float button
 * Function: This class will take some operations on
 * float button,such as checking if the float button is enabled
 */
public class FloatButtonSettings {
    /**
     * Key for the current on/off state, which setFloatButtonEnabled can switch either way.
     */
    public static final String DEFAULT_PREF = "setting_quick_note_float_button_enable";
    public static final String PREF_HAS_ENABLED
            = "setting_quick_note_float_button_has_enabled";

    public static boolean isFloatButtonEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(DEFAULT_PREF, false);
    }

    /**
     * commit() writes synchronously, and its success result is ignored.
     */
    public static void setFloatButtonEnabled(Context context, boolean isEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean(DEFAULT_PREF, isEnable);
        editor.commit();
    }

    public static boolean hasFloatButtonEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_HAS_ENABLED, false);
    }

    /**
     * Only ever sets the marker to true; nothing in this class clears it, unlike the enabled flag.
     */
    public static void markFloatButtonEnabled(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean(PREF_HAS_ENABLED, true);
        editor.commit();
    }

}
