/*
 * Declares an empty public class with no fields or methods, so its instances carry no data.
 */
package com.belteren.whllcz.entity;

public class JsonBaseData {

}
