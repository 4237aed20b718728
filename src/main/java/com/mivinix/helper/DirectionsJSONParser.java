package com.mivinix.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a directions answer ({"routes":[{"legs":[{"distance":{"text"},"duration":{"text"},
 * "steps":[{"polyline":{"points"}}]}]}]}) into one path per route.
 * Each path starts with two entries, {"distance": text} and {"duration": text} of the route's
 * first leg, followed by the route's points in order, each {"lat": decimal, "lng": decimal}.
 * A null or malformed answer throws; callers catch it.
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();

        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");

            JSONObject firstLeg = jLegs.getJSONObject(0);
            HashMap<String, String> distance = new HashMap<>();
            distance.put("distance", firstLeg.getJSONObject("distance").getString("text"));
            path.add(distance);
            HashMap<String, String> duration = new HashMap<>();
            duration.put("duration", firstLeg.getJSONObject("duration").getString("text"));
            path.add(duration);

            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String encoded = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    List<double[]> points = decodePolyline(encoded);
                    for (double[] point : points) {
                        HashMap<String, String> latLng = new HashMap<>();
                        latLng.put("lat", Double.toString(point[0]));
                        latLng.put("lng", Double.toString(point[1]));
                        path.add(latLng);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline: each coordinate is the difference from the previous one, in
     * units of 1e-5 degree, zig-zag signed and written as 5-bit groups (low group first), each
     * group plus 63 as one character, 0x20 set on every group but the last.
     */
    private List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0;
        int length = encoded.length();
        int lat = 0;
        int lng = 0;

        while (index < length) {
            int[] latResult = decodeValue(encoded, index);
            index = latResult[1];
            int[] lngResult = decodeValue(encoded, index);
            index = lngResult[1];
            lat += latResult[0];
            lng += lngResult[0];
            points.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return points;
    }

    /**
     * Reads one signed value starting at index; returns {value, index after it}. A string that
     * ends in the middle of a value throws StringIndexOutOfBoundsException.
     */
    private int[] decodeValue(String encoded, int index) {
        int result = 0;
        int shift = 0;
        int chunk;
        do {
            chunk = encoded.charAt(index++) - 63;
            result |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        int value = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
        return new int[]{value, index};
    }
}
