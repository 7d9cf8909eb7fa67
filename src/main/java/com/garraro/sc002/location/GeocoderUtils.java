/*
 * Turns a Location into address text, either through Android's Geocoder or through an HTTP
 * reverse-geocode request to a JSON web API. The two web lookups share one flow: getGeocodeUrl and
 * getLanguageCode build the URL, readStream reads the whole response body, and fields are picked
 * from the address_components of the first result. getLocationCity joins many fields into an
 * address, while getLocality keeps one. Both block on network I/O, so they belong off the main
 * thread; ReverseGeocodeTask calls them from doInBackground.
 */
package com.garraro.sc002.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.b.f;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GeocoderUtils {

    private static final String TAG = GeocoderUtils.class.getSimpleName();

    private GeocoderUtils() {}

    /**
     * True only when f.a(context) returns 0; LocationService calls this once to pick its provider.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        return f.a(context) == 0;
    }

    /**
     * Builds a full address from a web reverse-geocode. Returns null on a timeout or any other
     * exception, including a response whose results array is empty.
     */
    public static String getLocationCity(Context context, Location location) {

        String result = null;
        String streetNum = "";
        String locality = "";
        String sublocalityLevel2 = "";
        String sublocalityLevel1 = "";
        String administrativeArea3 = "";
        String administrativeArea2 = "";
        String administrativeArea1 = "";

        String language = getLanguageCode(context);

        // For latitude 25.03, longitude 121.56 and language zh-tw, this yields the base URL
        // followed by ?latlng=25.03,121.56&language=zh-tw.
        String url = getGeocodeUrl(context) + "?latlng=" + location.getLatitude() + ","
                + location.getLongitude() + "&language=" + language;

        HttpURLConnection c = null;
        try {
            Log.d(TAG, "Request city: " + url);
            c = (HttpURLConnection) new URL(url).openConnection();
            // Connecting is bounded at 10 000 ms. A SocketTimeoutException ends in the silent
            // catch below, and the method returns null.
            c.setConnectTimeout(10*1000);

            InputStream in = c.getInputStream();
            JSONObject resultObj = new JSONObject(readStream(in));
            Log.d(TAG, "resultObj:" + resultObj);

            JSONArray resultsArray = resultObj.getJSONArray("results");
            // An empty results array makes getJSONObject(0) throw JSONException, which the generic
            // catch logs before null is returned.
            JSONObject jsonResult = resultsArray.getJSONObject(0);
            JSONArray componentArray = jsonResult.getJSONArray("address_components");
            for (int i = 0; i < componentArray.length(); i++) {
                JSONObject jsonObj = componentArray.getJSONObject(i);
                String name = jsonObj.getString("long_name");

                JSONArray jArr = jsonObj.getJSONArray("types");
                // Only the first entry of types is matched, so a component whose first type is not
                // one of the seven below is ignored. A later non-empty component of the same type
                // overwrites an earlier one.
                String type = jArr.getString(0);

                if (!TextUtils.isEmpty(name)) {
                    if (type.equalsIgnoreCase("street_number")) {
                        streetNum = name;
                    } else if (type.equalsIgnoreCase("sublocality_level_1")) {
                        sublocalityLevel1 = name;
                    } else if (type.equalsIgnoreCase("sublocality_level_2")) {
                        sublocalityLevel2 = name;
                    } else if (type.equalsIgnoreCase("locality")) {
                        locality = name;
                    } else if (type.equalsIgnoreCase("administrative_area_level_1")) {
                        administrativeArea1 = name;
                    } else if (type.equalsIgnoreCase("administrative_area_level_2")) {
                        administrativeArea2 = name;
                    } else if (type.equalsIgnoreCase("administrative_area_level_3")) {
                        administrativeArea3 = name;
                    }
                }
            } // end of for

            // Chinese results run from the largest area down to the street number, with no
            // separators.
            if (language.equalsIgnoreCase("zh-tw") || language.equalsIgnoreCase("zh-cn") || language.equalsIgnoreCase("zh-hk")) {
                result = administrativeArea1 + administrativeArea2 + administrativeArea3 + locality + sublocalityLevel1 + sublocalityLevel2 + streetNum;
            } else {
                // Other languages get four comma-separated groups, smallest first, and empty parts
                // leave empty slots. Street number 12, locality Springfield, level 2 area Sangamon
                // and level 1 area Illinois give 12,,Springfield,SangamonIllinois.
                result = streetNum + "," + sublocalityLevel2 + sublocalityLevel1 + "," + locality + ","
                        + administrativeArea3 + administrativeArea2 + administrativeArea1;
            }

        } catch (SocketTimeoutException se) {
            // timed out: return null without logging
        } catch(Exception e) {
            Log.e(TAG, "Exception@getLocationCity); e = "+e.toString());
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }

        return result;

    }

    /**
     * Sends the same request as getLocationCity but keeps only the component whose first type is
     * locality. Returns an empty string when none is present, and null on a timeout or any
     * exception.
     */
    public static String getLocality(Context context, Location location) {

        String locality = "";
        String language = getLanguageCode(context);

        String url = getGeocodeUrl(context) + "?latlng=" + location.getLatitude() + ","
                + location.getLongitude() + "&language=" + language;

        HttpURLConnection c = null;
        try {
            Log.d(TAG, "Request city: " + url);
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10*1000);

            InputStream in = c.getInputStream();
            JSONObject resultObj = new JSONObject(readStream(in));
            Log.d(TAG, "resultObj:" + resultObj);

            JSONArray resultsArray = resultObj.getJSONArray("results");
            JSONObject jsonResult = resultsArray.getJSONObject(0);
            JSONArray componentArray = jsonResult.getJSONArray("address_components");
            for (int i = 0; i < componentArray.length(); i++) {
                JSONObject jsonObj = componentArray.getJSONObject(i);
                String name = jsonObj.getString("long_name");

                JSONArray jArr = jsonObj.getJSONArray("types");
                String type = jArr.getString(0);
                if (!TextUtils.isEmpty(name) && type.equalsIgnoreCase("locality")) {
                    locality = name;
                }
            } // end of for

        } catch (SocketTimeoutException se) {
            return null;
        } catch(Exception e) {
            Log.e(TAG, "Exception@getLocationCity); e="+e.toString());
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }

        return locality;

    }

    /**
     * Device-side lookup that asks the Geocoder for at most one Address. Any exception is
     * swallowed and yields null. The Geocoder can also return an empty list, so ReverseGeocodeTask
     * checks for both.
     */
    public static List getAddressByGeocoder(Context context, Location currentLocation) {

        List<Address> addressList = null;

        Geocoder geo = new Geocoder(context, Locale.getDefault());

        try {
            addressList = geo.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
        } catch (Exception e) {
        }


        Log.d(TAG, "getAddressByGeocoder, addresses = " + addressList);

        return addressList;

    }

    /**
     * The web geocoding API's address; the "geocode_url" setting (default preferences) replaces it.
     */
    private static String getGeocodeUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("geocode_url",
                "https://maps.googleapis.com/maps/api/geocode/json");
    }

    /**
     * Maps the configuration locale's country to a request language: CN, TW and HK, in any case,
     * give zh-cn, zh-tw and zh-hk, and every other country, empty included, gives EN. This reads
     * the resource configuration, while getAddressByGeocoder uses Locale.getDefault().
     */
    private static String getLanguageCode(Context context) {
        String result = "";
        String country = context.getResources().getConfiguration().locale.getCountry();

        if (country.equalsIgnoreCase("cn")) {
            result = "zh-cn";
        } else if (country.equalsIgnoreCase("tw")) {
            result = "zh-tw";
        } else if (country.equalsIgnoreCase("hk")) {
            result = "zh-hk";
        } else {
            result = "EN";
        }
        return result;
    }

    /**
     * The \\A delimiter matches only the start of input, so the whole stream comes back as one
     * token, and an empty stream yields an empty string. Closing the Scanner also closes the
     * stream.
     */
    private static String readStream(InputStream inputStream) {
        Scanner s = null;
        String result = "";
        try {
            s = new Scanner(inputStream).useDelimiter("\\A");
            result = s.hasNext() ? s.next() : "";
        } finally {
            if (s != null) {
                s.close();
            }
        }

        return result;
    }



}
