/*
 * Stand-in for the Baidu map SDK's InfoWindow: a view shown over the map at a point, yOffset
 * pixels below it; made from a view's BitmapDescriptor, a tap on it tells its click listener.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, final OnInfoWindowClickListener listener) {
        this(bitmap.view, position, yOffset);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onInfoWindowClick();
                }
            });
        }
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
