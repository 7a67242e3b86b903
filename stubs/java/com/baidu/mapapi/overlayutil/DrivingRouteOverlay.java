/*
 * Stand-in for Baidu's overlayutil DrivingRouteOverlay (from the SDK's samples): a driving route as
 * a start marker, an end marker and a line through its points.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine route;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (route == null) {
            return options;
        }
        // Only the start and end markers and one line are added, with no markers for the route's
        // steps as the sample overlay adds.
        options.add(new MarkerOptions().position(route.getStarting()).icon(getStartMarker()));
        options.add(new MarkerOptions().position(route.getTerminal()).icon(getTerminalMarker()));
        options.add(new PolylineOptions().points(route.getPoints()));
        return options;
    }

    public boolean onRouteNodeClick(int i) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int i = mOverlayList.indexOf(marker);
        return i >= 0 && onRouteNodeClick(i);
    }
}
