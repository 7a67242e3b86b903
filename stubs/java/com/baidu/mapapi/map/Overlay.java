/*
 * Stand-in for the Baidu map SDK's Overlay: an item kept in its BaiduMap's overlay list.
 */
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;
    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
        }
    }
}
