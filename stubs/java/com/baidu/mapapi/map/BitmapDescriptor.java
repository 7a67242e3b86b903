/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an icon's resource id (icons are not drawn), or the view it was made from.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
        this.view = null;
    }

    BitmapDescriptor(View view) {
        this.resourceId = 0;
        this.view = view;
    }
}
