/*
 * Stand-in for the Baidu map SDK's BaiduMap (no map is drawn): it keeps the map status, and
 * moving the map, by a new status or by dragging its MapView, tells the status listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapStatusChangeListener statusListener;

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.target, true);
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
