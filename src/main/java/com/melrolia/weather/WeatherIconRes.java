/*
 * Holds weather icon resource ids as int literals. The six popup_* ids are the values both mappers
 * return, and the edit_object_popup_* ids come in pairs, each with a _press counterpart. Because
 * they are literals, they do not follow the generated resource ids if those change.
 */
package com.melrolia.weather;

public final class WeatherIconRes {

    // Weather project
    public static final int edit_object_popup_couldy = 2130837683;

    public static final int edit_object_popup_couldy_press = 2130837684;

    public static final int edit_object_popup_partly_sunny = 2130837687;

    public static final int edit_object_popup_partly_sunny_press = 2130837688;

    public static final int edit_object_popup_rainy = 2130837689;

    public static final int edit_object_popup_rainy_press = 2130837690;

    public static final int edit_object_popup_snow = 2130837691;

    public static final int edit_object_popup_snow_press = 2130837692;

    public static final int edit_object_popup_sunny = 2130837693;

    public static final int edit_object_popup_sunny_press = 2130837694;

    public static final int edit_object_popup_thunder = 2130837695;

    public static final int edit_object_popup_thunder_press = 2130837696;

    /**
     * The popup icon group returned by the WeatherIconMapper implementations.
     */
    public static final int popup_cloudy = 2130838390;

    public static final int popup_partly_sunny = 2130838391;

    public static final int popup_rainy = 2130838392;

    public static final int popup_snow = 2130838393;

    public static final int popup_sunny = 2130838394;

    public static final int popup_thunder = 2130838395;
}
