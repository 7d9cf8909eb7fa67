// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment: a support Fragment
// showing the stand-in map (com.google.android.gms.maps.c_2).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private c_2 map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new c_2(inflater.getContext());
        return map.view;
    }

    /** The map, or null before the fragment has its view. */
    public c_2 b() {
        return map;
    }
}
