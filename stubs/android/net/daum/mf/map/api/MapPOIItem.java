/*
 * Stand-in for MapPOIItem of the Daum Map SDK (net.daum.mf.map.api). That SDK is an outside
 * vendor SDK (a jar plus native libraries) and is not served by Maven Central, so this small
 * version is compiled with the app. Written from the app's callers: a marker that keeps its
 * name, tag, point, type and callout flag.
 */
package net.daum.mf.map.api;

public class MapPOIItem {

    public enum MarkerType {
        BluePin,
        RedPin
    }

    private String itemName;
    private boolean showCalloutBalloonOnTouch = true;
    private int tag;
    private MapPoint mapPoint;
    private MarkerType markerType = MarkerType.BluePin;

    public MapPOIItem() {
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setShowCalloutBalloonOnTouch(boolean show) {
        this.showCalloutBalloonOnTouch = show;
    }

    public boolean isShowCalloutBalloonOnTouch() {
        return showCalloutBalloonOnTouch;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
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
