/*
 * Stand-in for MapPOIItem of the Daum Map SDK (net.daum.mf.map.api). That SDK is an outside
 * vendor SDK (a jar plus native libraries) and is not served by Maven Central, so this small
 * version is compiled with the app. Written from the app's callers: a marker that keeps its
 * point and type.
 */
package net.daum.mf.map.api;

public class MapPOIItem {

    public enum MarkerType {
        BluePin,
        RedPin
    }

    private MapPoint mapPoint;
    private MarkerType markerType = MarkerType.BluePin;

    public MapPOIItem() {
    }

    // Name, callout and tag only matter to a drawn map's balloons, which this stand-in has not.
    public void setItemName(String itemName) {
    }

    public void setShowCalloutBalloonOnTouch(boolean show) {
    }

    public void setTag(int tag) {
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public MarkerType getMarkerType() {
        return markerType;
    }
}
