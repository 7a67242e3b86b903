/*
 * Stand-in for Baidu's overlayutil OverlayManager (from the SDK's samples): adds the overlays a
 * subclass gives to the map's overlay list, removes them, and centres the map on their span.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    BaiduMap mBaiduMap;
    final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            mOverlayList.addAll(mBaiduMap.addOverlays(options));
        }
    }

    public final void removeFromMap() {
        for (Overlay o : mOverlayList) {
            o.remove();
        }
        mOverlayList.clear();
    }

    /** Centres the map on the overlays, zoomed so their span fits about 512 pixels. */
    public void zoomToSpan() {
        List<LatLng> points = new ArrayList<LatLng>();
        // Polyline points widen the span too; the sample counts markers only.
        for (Overlay o : mOverlayList) {
            if (o instanceof Marker) {
                points.add(((Marker) o).getPosition());
            } else if (o instanceof Polyline) {
                points.addAll(((Polyline) o).getPoints());
            }
        }
        if (points.isEmpty()) {
            return;
        }
        double n = -90, s = 90, e = -180, w = 180;
        for (LatLng p : points) {
            n = Math.max(n, p.latitude);
            s = Math.min(s, p.latitude);
            e = Math.max(e, p.longitude);
            w = Math.min(w, p.longitude);
        }
        double span = Math.max(Math.max(n - s, e - w), 0.001);
        // The zoom fits the widest span into about 512 pixels, whatever the view's size: a
        // 0.1-degree span gives log2(7200), about 12.8.
        float zoom = (float) Math.min(19, Math.log(360 / (256 * span / 512)) / Math.log(2));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng((n + s) / 2, (e + w) / 2)).zoom(zoom).build()));
    }
}
