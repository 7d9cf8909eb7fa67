/*
 * Exposes the content URI of the weather conditions table that WeatherUtils queries.
 */
package com.melrolia.weather;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ConditionsProvider implements BaseColumns{
    public static final Uri CONTENT_URI = Uri.parse("content://com.melrolia.providers.weather/conditions");
}
