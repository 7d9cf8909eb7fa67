package com.garraro.notes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class LocationSelectionActivityTest {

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

    /** Without Play services the screen lists the places around the fix; one is picked. */
    @Test
    @Config(shadows = TwoAddressGeocoder.class)
    public void aNearbyPlaceIsPicked() {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        Intent intent = new Intent(app, LocationSelectionActivity.class).putExtra("location", "Somewhere");
        LocationSelectionActivity screen = Robolectric.buildActivity(LocationSelectionActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) screen.findViewById(R.id.alternative_location_list);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Trafalgar Square", shadowOf(screen).getResultIntent().getStringExtra("location"));
    }
}
