/*
 * Stand-in for MapView of the Daum Map SDK (net.daum.mf.map.api). That SDK is an outside vendor
 * SDK (a jar plus native libraries) and is not served by Maven Central, so this small version is
 * compiled with the app. Written from the app's callers: it keeps the center, zoom level and
 * markers, and draws a plain placeholder (a solid background, markers as circles around the
 * center). No map tiles are drawn.
 */
package net.daum.mf.map.api;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    public interface MapViewEventListener {
        void onMapViewInitialized(MapView mapView);

        void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint);

        void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);

        void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);

        void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);

        void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);

        void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
    }

    private static final int DEFAULT_ZOOM_LEVEL = 4;

    private MapViewEventListener listener;
    private MapPoint center;
    private int zoomLevel = DEFAULT_ZOOM_LEVEL;
    private final List<MapPOIItem> poiItems = new ArrayList<MapPOIItem>();
    private boolean initialized;

    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.rgb(0xE8, 0xEF, 0xE0));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        outlinePaint.setColor(Color.WHITE);
    }

    public void setMapViewEventListener(MapViewEventListener listener) {
        this.listener = listener;
        if (isAttachedToWindow()) {
            notifyInitialized();
        }
    }

    // No map service is reached, so the key is not needed.
    public void setDaumMapApiKey(String apiKey) {
    }

    // The animated flag is accepted; changes apply at once.
    public void setMapCenterPoint(MapPoint point, boolean animated) {
        this.center = point;
        invalidate();
        if (initialized && listener != null) {
            listener.onMapViewCenterPointMoved(this, point);
        }
    }

    public MapPoint getMapCenterPoint() {
        return center;
    }

    public void setZoomLevel(int zoomLevel, boolean animated) {
        if (this.zoomLevel == zoomLevel) return;
        this.zoomLevel = zoomLevel;
        invalidate();
        if (initialized && listener != null) {
            listener.onMapViewZoomLevelChanged(this, zoomLevel);
        }
    }

    // A lower level shows a closer view.
    public void zoomIn(boolean animated) {
        setZoomLevel(zoomLevel - 1, animated);
    }

    public void zoomOut(boolean animated) {
        setZoomLevel(zoomLevel + 1, animated);
    }

    public void addPOIItem(MapPOIItem item) {
        if (item == null) return;
        poiItems.add(item);
        invalidate();
    }

    public MapPOIItem[] getPOIItems() {
        return poiItems.toArray(new MapPOIItem[0]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        notifyInitialized();
    }

    private void notifyInitialized() {
        if (!initialized && listener != null) {
            initialized = true;
            listener.onMapViewInitialized(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Pixels per degree, doubling with each zoom step in.
        double scale = 256 * density * Math.pow(2, 14 - zoomLevel) / 360.0;
        float r = 8 * density;
        for (MapPOIItem item : poiItems) {
            MapPoint p = item.getMapPoint();
            if (p == null) continue;
            float x = cx, y = cy;
            if (center != null) {
                x += (float) ((p.getLongitude() - center.getLongitude()) * scale);
                y -= (float) ((p.getLatitude() - center.getLatitude()) * scale);
            }
            pinPaint.setColor(item.getMarkerType() == MapPOIItem.MarkerType.RedPin
                    ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(x, y, r, pinPaint);
            canvas.drawCircle(x, y, r, outlinePaint);
        }
    }
}
