/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package com.belteren.whllcz.adapter;

public class carTypeVpAdapter {
}
