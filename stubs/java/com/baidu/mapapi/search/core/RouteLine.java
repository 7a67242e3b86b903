/*
 * Stand-in for the Baidu search SDK's RouteLine: a route's start and end, its points, its length in
 * metres and its time in seconds.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
    protected LatLng starting;
    protected LatLng terminal;
    protected List<LatLng> points;
    protected int distance;
    protected int duration;

    public LatLng getStarting() {
        return starting;
    }

    public LatLng getTerminal() {
        return terminal;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
