/*
 * Stand-in for the Baidu map SDK's BaiduMapOptions (no options are used).
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
