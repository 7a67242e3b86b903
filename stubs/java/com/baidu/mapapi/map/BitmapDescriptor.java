/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an icon's resource id (icons are not drawn).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
