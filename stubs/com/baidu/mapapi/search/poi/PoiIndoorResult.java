// Stand-in for the Baidu map search SDK: a POI search result.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
