// Stand-in for the Baidu map search SDK: a geocoding result (the app asks for none).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
