/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch (no route server here): a driving search
 * answers one route straight from the start to the end point it is given, its length the
 * great-circle distance and its time that length at 60 km/h; without both points nothing is found.
 * Answers come on the main thread, as from the SDK.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (option.from == null || option.from.location == null || option.to == null || option.to.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            DrivingRouteLine line = new Line(option.from.location, option.to.location);
            result.lines.add(line);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static class Line extends DrivingRouteLine {
        Line(LatLng from, LatLng to) {
            starting = from;
            terminal = to;
            points = Arrays.asList(from, to);
            double f1 = Math.toRadians(from.latitude), f2 = Math.toRadians(to.latitude);
            double a = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2)
                    * Math.pow(Math.sin(Math.toRadians(to.longitude - from.longitude) / 2), 2);
            distance = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
            duration = (int) Math.round(distance / (60 / 3.6));
        }
    }
}
