package com.garraro.sc002.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.maps.GeocodingServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationServiceTest {

    static class Result implements LocationResultListener {
        Object value;

        public void onFailure() {
            value = "failure";
        }

        public void onAddressResult(String address) {
            value = address;
        }

        public void onPoiListResult(ArrayList poiList) {
            value = poiList;
        }

        public void onLatLngResult(double lat, double lon) {
            value = lat + "," + lon;
        }
    }

    private static Application positionAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        return app;
    }

    private static Object await(Result result) throws InterruptedException {
        for (int i = 0; i < 1000 && result.value == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.value;
    }

    /** With Play services, a fix the platform geocoder can't name is named by the web geocoder. */
    @Test
    public void addressOfAFixComesFromTheWebGeocoder() throws Exception {
        Application app = positionAt(39.93, 116.39);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        GeocodingServer server = GeocodingServer.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("geocode_url", server.getUrl()).commit();
            Result result = new Result();
            new LocationService(app, result).requestLocation3(4096);
            assertEquals(",,Beijing,Beijing", await(result));
        } finally {
            server.stop();
        }
    }

    /** The platform geocoder of a device: two addresses around any point. */
    @Implements(Geocoder.class)
    public static class TwoAddressGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address first = new Address(Locale.UK);
            first.setAddressLine(0, "1 Strand");
            first.setAddressLine(1, "London");
            Address second = new Address(Locale.UK);
            second.setAddressLine(0, "Trafalgar Square");
            return Arrays.asList(first, second);
        }
    }

    /** Without Play services, the POI request lists the addresses found around the fix. */
    @Test
    @Config(shadows = TwoAddressGeocoder.class)
    public void poiListComesFromTheBaiduPath() throws Exception {
        Application app = positionAt(51.5, -0.12);
        Result result = new Result();
        new LocationService(app, result).requestLocation3(4097);
        assertEquals(Arrays.asList("1 Strand, London", "Trafalgar Square"), await(result));
    }
}
