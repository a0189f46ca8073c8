/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), whose map draws with a native engine that
 * does not run here. This view draws no tiles: it shows the markers as red dots and the own
 * position as a blue dot around the camera's target, opens a marker's info window when the
 * marker is tapped, and tells the app of taps on markers, windows and the map.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    Marker infoWindowMarker;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEF, 0xE3));
        map = new AMap(this);
    }

    /**
     * The stand-in keeps nothing across recreation, so the saved state is not read.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        map.setResumed(true);
    }

    public void onPause() {
        map.setResumed(false);
    }

    public void onDestroy() {
        map.setResumed(false);
        hideInfoWindow();
    }

    public AMap getMap() {
        return map;
    }

    void showInfoWindow(final Marker marker, View window) {
        hideInfoWindow();
        if (window == null) {
            return;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowMarker = marker;
        infoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    /**
     * The info window stands centred above its marker's dot.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoWindowMarker.getPosition() != null) {
            float[] point = toScreen(infoWindowMarker.getPosition());
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            int windowLeft = Math.round(point[0] - width / 2f);
            int windowTop = Math.round(point[1] - height - 12 * density);
            infoWindow.layout(windowLeft, windowTop, windowLeft + width, windowTop + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.markers) {
            if (marker.getPosition() != null) {
                float[] point = toScreen(marker.getPosition());
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(point[0], point[1], 8 * density, paint);
            }
        }
        if (map.myLocation != null) {
            float[] point = toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(point[0], point[1], 9 * density, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(point[0], point[1], 7 * density, paint);
        }
    }

    /**
     * A tap on a marker's dot goes to the marker click listener; when that doesn't consume it, the
     * marker's info window opens. A tap elsewhere closes the window and goes to the map click
     * listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        Marker hit = null;
        for (int i = map.markers.size() - 1; i >= 0 && hit == null; i--) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() != null) {
                float[] point = toScreen(marker.getPosition());
                if (Math.hypot(point[0] - event.getX(), point[1] - event.getY()) <= 16 * density) {
                    hit = marker;
                }
            }
        }
        if (hit != null) {
            if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(hit)) {
                hit.showInfoWindow();
            }
        } else {
            hideInfoWindow();
            if (map.mapClickListener != null) {
                map.mapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
            }
        }
        return true;
    }

    /**
     * Web Mercator: world pixels at the camera's zoom, 256 density-independent pixels per tile.
     */
    private double worldSize() {
        return 256 * density * Math.pow(2, map.camera.zoom);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize();
    }

    private double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    float[] toScreen(LatLng position) {
        LatLng target = map.camera.target;
        return new float[]{
                (float) (getWidth() / 2.0 + worldX(position.longitude) - worldX(target.longitude)),
                (float) (getHeight() / 2.0 + worldY(position.latitude) - worldY(target.latitude))};
    }

    LatLng fromScreen(float x, float y) {
        LatLng target = map.camera.target;
        double wx = worldX(target.longitude) + x - getWidth() / 2.0;
        double wy = worldY(target.latitude) + y - getHeight() / 2.0;
        double n = Math.PI - 2 * Math.PI * wy / worldSize();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), wx / worldSize() * 360 - 180);
    }
}
