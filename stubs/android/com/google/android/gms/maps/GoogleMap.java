/*
 * Stand-in for the Google Maps library class com.google.android.gms.maps.GoogleMap.
 * Here nothing is rendered: the map keeps the markers, lines and camera it is given, so that a
 * test can read what a screen drew. Camera moves take effect at once.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Told when an animated camera move has ended. */
    public interface CancelableCallback {
        void onFinish();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition cameraPosition;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** The stand-in keeps no zoom limits, so there is nothing to reset. */
    public void resetMinMaxZoomPreference() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Keeps the line; null options throw NullPointerException. */
    public void addPolyline(PolylineOptions options) {
        if (options == null) {
            throw new NullPointerException("options");
        }
        polylines.add(options);
    }

    /** Moves the camera at once; the callback, if any, is told the move has finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cameraPosition = new CameraPosition(update.target);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** For tests: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** For tests: the lines on the map, in the order they were added. */
    public List<PolylineOptions> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    /** Where the camera was last moved; null before any move. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
