/*
 * Stand-in for the Baidu map SDK's BMapManager (only declared by the app).
 */
package com.baidu.mapapi;

public class BMapManager {
}
