/*
 * Exposes the content URI of the selected cities table that WeatherUtils queries.
 */
package com.melrolia.weather;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SelectedCitiesProvider implements BaseColumns{

    public static final Uri CONTENT_URI = Uri.parse("content://com.melrolia.providers.weather/selectedcities");
}
