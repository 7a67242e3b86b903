/*
 * Stand-in for the Baidu search SDK's SuggestionSearch.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void destroy() {
    }
}
