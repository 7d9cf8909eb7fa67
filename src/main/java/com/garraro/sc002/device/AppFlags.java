/*
 * Process-wide boolean flags kept in static fields, read and written through static accessors.
 */
package com.garraro.sc002.device;

public class AppFlags {
    private static boolean oneImage = false;
    private static boolean warningEnabled = true;
    private static boolean networkChecked = false;
    
    public static void setOneImage(boolean value) {
        // A true value is ignored while warnings are enabled. For example,
        // setWarningEnabled(false) then setOneImage(true) stores true, but the reverse order
        // leaves it false.
        if (!warningEnabled || !value) {
            oneImage = value;
        }
    }
    
    public static boolean isOneImage() {
        return oneImage;
    } 
    
    public static void setWarningEnabled(boolean enabled) {
        warningEnabled = enabled;
    }
    
    public static boolean isWarningEnabled() {
        return warningEnabled;
    }

    public static void setNetworkChecked(boolean enabled) {
        networkChecked = enabled;
    }
    
    public static boolean isNetworkChecked() {
        return networkChecked;
    }
}
