/*
 * Stand-in for the Baidu map SDK's BaiduMap (no map is drawn): it keeps the map status and the
 * overlays in a list; moving the map, by a new status or by dragging its MapView, tells the status
 * listener, and a tap near a marker tells the marker listener. The device's position (MyLocationData)
 * is kept as given.
 */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    private MyLocationData myLocation;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target.latitude == status.target.latitude && update.target.longitude == status.target.longitude
                && (update.zoom < 0 || update.zoom == status.zoom)) {
            return; // the map does not move: no change to tell
        }
        if (update.zoom >= 0) {
            status = new MapStatus(status.target, update.zoom);
        }
        moveTo(update.target, true);
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
    }

    public MyLocationData getLocationData() {
        return myLocation;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<Overlay>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    public void clear() {
        hideInfoWindow();
        overlays.clear();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        float[] p = pixels(window.position);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        window.view.setTranslationX(p[0]);
        window.view.setTranslationY(p[1] + window.yOffset);
        view.addView(window.view, lp);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /** A tap dx, dy pixels from the centre: the nearest marker within 48 pixels is clicked. */
    void tap(float dx, float dy) {
        Marker nearest = null;
        double best = 48;
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                float[] p = pixels(((Marker) o).getPosition());
                double d = Math.hypot(p[0] - dx, p[1] - dy);
                if (d <= best) {
                    best = d;
                    nearest = (Marker) o;
                }
            }
        }
        if (nearest != null && markerListener != null) {
            markerListener.onMarkerClick(nearest);
        }
    }

    /** The point's offset from the map centre in pixels (Web Mercator scale at the map's zoom). */
    private float[] pixels(LatLng point) {
        double degreesPerPixel = 360.0 / (256 * Math.pow(2, status.zoom));
        return new float[]{(float) ((point.longitude - status.target.longitude) / degreesPerPixel),
                (float) ((status.target.latitude - point.latitude) / degreesPerPixel)};
    }

    /** Moves the centre by a drag of dx, dy pixels (Web Mercator scale at the map's zoom). */
    void drag(float dx, float dy, boolean finished) {
        double degreesPerPixel = 360.0 / (256 * Math.pow(2, status.zoom));
        moveTo(new LatLng(status.target.latitude + dy * degreesPerPixel,
                status.target.longitude - dx * degreesPerPixel), finished);
    }

    private void moveTo(LatLng target, boolean finished) {
        status = new MapStatus(target, status.zoom);
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            if (finished) {
                statusListener.onMapStatusChangeFinish(status);
            }
        }
    }

    void dragStarted() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChangeStart(status, 1);
        }
    }
}
