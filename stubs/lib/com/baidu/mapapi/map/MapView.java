// Stand-in for Baidu Map's MapView: no map tiles; draws a plain ground with the markers and info window, pans by drag, reports marker taps.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public class MapView extends ViewGroup {
    private final BaiduMap mMap = new BaiduMap(this);
    private float mDownX, mDownY;
    private boolean mDragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEC, 0xE8, 0xDF));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * These lifecycle calls do nothing here, whereas the SDK pauses, resumes and releases its map
     * rendering through them.
     */
    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Screen position of a coordinate, relative to the map centre. */
    private Point toScreen(LatLng ll) {
        LatLng t = mMap.target();
        double mpp = mMap.metresPerPixel();
        double dx = (ll.longitude - t.longitude) * 111320 * Math.cos(Math.toRadians(t.latitude)) / mpp;
        double dy = -(ll.latitude - t.latitude) * 111320 / mpp;
        return new Point((int) (getWidth() / 2 + dx), (int) (getHeight() / 2 + dy));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildren(unspecified, unspecified);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow w = mMap.mInfoWindow;
        if (w == null) return;
        Point p = toScreen(w.position);
        View v = w.view;
        int left = p.x - v.getMeasuredWidth() / 2, bottom = p.y + w.yOffset;
        v.layout(left, bottom - v.getMeasuredHeight(), left + v.getMeasuredWidth(), bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Markers are drawn in the order they were added and zIndex is not used, whereas the SDK
        // stacks markers by zIndex.
        for (Overlay o : mMap.mOverlays) {
            Marker m = (Marker) o;
            if (m.mIcon == null) continue;
            Point p = toScreen(m.mPosition);
            canvas.drawBitmap(m.mIcon.bitmap, p.x - m.mIcon.bitmap.getWidth() / 2f, p.y - m.mIcon.bitmap.getHeight(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                mDragging |= Math.hypot(e.getX() - mDownX, e.getY() - mDownY) > slop;
                return true;
            case MotionEvent.ACTION_UP:
                // The pan is applied only once, on release, and there is no pinch or double-tap
                // zoom, whereas the SDK map follows the finger and zooms by gesture.
                if (mDragging) {
                    // Move the centre opposite to the drag.
                    LatLng t = mMap.target();
                    double mpp = mMap.metresPerPixel();
                    double lat = t.latitude + (e.getY() - mDownY) * mpp / 111320;
                    double lng = t.longitude - (e.getX() - mDownX) * mpp / (111320 * Math.cos(Math.toRadians(t.latitude)));
                    MapStatus s = mMap.getMapStatus();
                    mMap.moveTo(new MapStatus(s.overlook, new LatLng(lat, lng), s.zoom, null));
                } else {
                    // The topmost marker whose icon holds the tap.
                    for (int i = mMap.mOverlays.size() - 1; i >= 0; i--) {
                        Marker m = (Marker) mMap.mOverlays.get(i);
                        if (m.mIcon == null) continue;
                        Point p = toScreen(m.mPosition);
                        int hw = m.mIcon.bitmap.getWidth() / 2;
                        if (e.getX() >= p.x - hw && e.getX() <= p.x + hw && e.getY() >= p.y - m.mIcon.bitmap.getHeight() && e.getY() <= p.y) {
                            if (mMap.mMarkerClickListener != null) mMap.mMarkerClickListener.onMarkerClick(m);
                            break;
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(e);
    }
}
