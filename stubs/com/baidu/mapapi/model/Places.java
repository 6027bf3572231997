// Stand-in for the Baidu location and map SDK: the places its searches answer from (places.json beside it), and the
// device's location, taken from the system property "location" ("lat,lng"; the first place when unset).
package com.baidu.mapapi.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class Places {
    public static class Place {
        public String name;
        public String address;
        public String district;
        public String city;
        public double lat;
        public double lng;
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            places = new Gson().fromJson(new InputStreamReader(Places.class.getResourceAsStream("places.json"),
                    StandardCharsets.UTF_8), new TypeToken<List<Place>>() { }.getType());
        }
        return places;
    }

    public static LatLng here() {
        String setting = System.getProperty("location");
        if (setting == null || setting.trim().isEmpty()) {
            Place first = all().get(0);
            return new LatLng(first.lat, first.lng);
        }
        String[] parts = setting.split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    public static Place nearest(LatLng point) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : all()) {
            double d = distance(point, new LatLng(place.lat, place.lng));
            if (d < bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double r = 6371000;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
