/*
 * Reads weather state from two content providers and picks an icon mapper. A caller gets the city
 * id from selected cities, passes it to getCityCondition, and feeds the condition code to the
 * mapper from createMapper. Each query reads only the first row and closes its cursor. No result
 * gives -1, which either mapper treats as out of range and maps to popup_sunny.
 */
package com.melrolia.weather;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Geocoder;
import android.util.Log;

public class WeatherUtils {
    public static int getCurrentCityId(ContentResolver cr) {
        Cursor cursor = null;
        int cityId = -1;
        String[] projection = new String[] {
                "_id"
        };
        // Matches rows with isAuto equal to 1 whose cityName is not the literal Current city; when
        // several match, only the first row's _id is used.
        String selection = "cityName!=? and isAuto=?";
        String[] selectionArgs = new String[] {
                "Current city", "1"
        };
        cursor = cr.query(SelectedCitiesProvider.CONTENT_URI, projection, selection, selectionArgs,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            cityId = cursor.getInt(cursor.getColumnIndex("_id"));
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
        }
        return cityId;
    }

    public static int getCityCondition(ContentResolver cr, int cityId) {
        Cursor cursor = null;
        int condition = -1;
        String[] projection = new String[] {
                "condition"
        };
        String selection = "cityId=?";
        String[] selectionArgs = new String[] {
                Integer.toString(cityId)
        };
        Log.d("WeatherUtils", "selection = " + selection);
        cursor = cr.query(ConditionsProvider.CONTENT_URI, projection, selection, selectionArgs,
                null);

        // A null cursor or no matching row leaves condition at -1.
        if (cursor != null && cursor.moveToFirst()) {
            Log.d("WeatherUtils", "cursor != null");
            condition = cursor.getInt(cursor.getColumnIndex("condition"));
            closeCursor(cursor);
        } else {
            Log.d("WeatherUtils", "cursor = null");
            closeCursor(cursor);
        }
        return condition;
    }

    /**
     * Null-safe, and does nothing on a cursor that is already closed.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static WeatherIconMapper createMapper(Context context) {
        if (isGeocoderAvailable(context)) {
            return new AccuWeatherIconMapper();
        } else {
            return new SinaWeatherIconMapper();
        }
    }

    /**
     * True only when Geocoder.isPresent() reports a geocoding backend, and that result picks the
     * mapper in createMapper.
     */
    public static boolean isGeocoderAvailable(Context context) {
        boolean result = false;
        Geocoder geocoder = new Geocoder(context);
        if (geocoder != null && Geocoder.isPresent()) {
            result = true;
        }
        return result;
    }
}
