/*
 * Stand-in for MapPoint of the Daum Map SDK (net.daum.mf.map.api). That SDK is an outside
 * vendor SDK (a jar plus native libraries) and is not served by Maven Central, so this small
 * version is compiled with the app. Written from the app's callers: it keeps a latitude and a
 * longitude.
 */
package net.daum.mf.map.api;

public class MapPoint {

    private final double latitude;
    private final double longitude;

    private MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "MapPoint(" + latitude + ", " + longitude + ")";
    }
}
