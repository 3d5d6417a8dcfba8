// Stand-in for Google Maps (Play services is not available off a phone): a support Fragment with
// a plain view, holding the stand-in GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Never null here, whereas the real getMap gives null until the map is ready.
     */
    public final GoogleMap getMap() {
        return map;
    }
}
