/*
 * Converts a GPS coordinate to the Baidu map coordinate system with the Baidu SDK's
 * CoordinateConverter, building a fresh converter on each call so that no state is shared between
 * calls.
 */
package com.belteren.whllcz.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class BDLocUtil {
    /**
     * 将GPS坐标系转换为百度坐标系
     *
     * @param sourceLatLng 源坐标
     * @return 百度坐标系下的坐标
     */
    public static LatLng ConverGpsToBd(LatLng sourceLatLng) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
        return converter.convert();
    }
}
