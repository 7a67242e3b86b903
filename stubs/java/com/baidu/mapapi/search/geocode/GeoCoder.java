/*
 * Stand-in for the Baidu search SDK's GeoCoder (no geocoding server here). A city is placed at a
 * point worked out from its name, and an address at a point near its city worked out from the
 * address; reverse geocoding names the nearest city placed so far and the point's coordinates.
 * Answers come on the main thread, as from the SDK.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeoCoder {
    private static final Map<String, LatLng> CITIES = new LinkedHashMap<String, LatLng>();
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The point of a name in a city (the city's own point for an empty name). */
    public static synchronized LatLng place(String city, String name) {
        int h = city.hashCode();
        LatLng c = new LatLng(22 + Math.floorMod(h, 2000) / 100.0, 100 + Math.floorMod(h / 2000, 2200) / 100.0);
        CITIES.put(city, c);
        if (name == null || name.isEmpty() || name.equals(city)) {
            return c;
        }
        int n = name.hashCode();
        return new LatLng(c.latitude + (Math.floorMod(n, 1000) - 500) / 10000.0,
                c.longitude + (Math.floorMod(n / 1000, 1000) - 500) / 10000.0);
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        if (option.city.isEmpty() && option.address.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = option.address;
            result.location = place(option.city.isEmpty() ? option.address : option.city, option.address);
        }
        post(new Runnable() {
            public void run() {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        LatLng p = option.location;
        String city = "";
        double best = Double.MAX_VALUE;
        synchronized (GeoCoder.class) {
            for (Map.Entry<String, LatLng> e : CITIES.entrySet()) {
                double d = Math.hypot(e.getValue().latitude - p.latitude, e.getValue().longitude - p.longitude);
                if (d < best) {
                    best = d;
                    city = e.getKey();
                }
            }
        }
        result.location = p;
        result.detail.city = city;
        result.detail.street = String.format("(%.5f,%.5f)", p.latitude, p.longitude);
        result.address = city + result.detail.street;
        post(new Runnable() {
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    private void post(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    r.run();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
