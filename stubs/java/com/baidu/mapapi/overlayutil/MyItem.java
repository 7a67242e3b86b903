/*
 * Stand-in for the MyItem of Baidu's clusterutil samples: a ClusterItem at a point with its icon.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public class MyItem implements ClusterItem {
    private final LatLng position;
    private final BitmapDescriptor bitmap;

    public MyItem(LatLng position, BitmapDescriptor bitmap) {
        this.position = position;
        this.bitmap = bitmap;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        return bitmap;
    }
}
