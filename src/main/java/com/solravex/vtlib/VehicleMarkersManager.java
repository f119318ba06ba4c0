/*
 * Shows vehicles on a Google map, with one marker per vehicle id plus a per-vehicle context that
 * queues location updates and animates movement, heading and a translucent accuracy circle. setMap
 * and setSettings must come before addVehicle, which reads both, and setInfoViews must come before
 * any update reaches the selected vehicle. updateVehicle renames long keys to the short ones ("a",
 * "o", "d", "s", "y", "t") and hands the map to that vehicle's queue. The queue plays entries one
 * at a time, and the camera follows the selected marker unless the user is dragging the map. The
 * selected marker, the camera-animation flag and the last camera-move reason are shared between
 * the outer class and each context.
 */
package com.solravex.vtlib;

import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class VehicleMarkersManager {
    /**
     * Kept in step with vehicleIdByMarker; both are filled only in addVehicle, so either lookup
     * works in the other direction.
     */
    private HashMap<String, Marker> markersById = new HashMap<>();
    private HashMap<Marker, String> vehicleIdByMarker = new HashMap<>();
    /**
     * One context per vehicle, holding its update queue, animations and accuracy circle.
     */
    private HashMap<String, VehicleAnimationContext> animationsById = new HashMap<>();
    /* Stores, the settings object of the source. */
    private JSONObject settings;
    /* Marker of the currently selected vehicle. */
    private Marker selectedMarker = null;
    /**
     * Set by setMap; addVehicle and each context draw on it.
     */
    private GoogleMap map;
    /*
    Marker icons, indexed by the vehicle type from the settings.
     */
    private BitmapDescriptor[] icons = new BitmapDescriptor[10];
    private TextView speedView;
    private TextView timeView;
    /**
     * Latest data per vehicle, replaced on every update; refreshInfo reads it to repopulate the
     * info views.
     */
    private HashMap<String, Map<String, Object>> dataById = new HashMap<>();
    /**
     * True during the two-stage camera move of focusVehicle. While it is set, enqueue only queues
     * entries and starts no playback.
     */
    private boolean cameraAnimating = false;
    /**
     * Last reason reported by the camera-move listener. It is reset to -1 before each move
     * animation, so a user drag stops the camera from following only until the next queued step.
     */
    private int cameraMoveReason = -1;
    /**
     * Bound to the looper of the thread that constructs this manager. The blinker and the delayed
     * info window are posted here.
     */
    Handler handler = new Handler();

    VehicleMarkersManager() {
        loadIcons();
    }

    /**
     * Any out-of-range vehicle type falls back to the default icon: type 12 gives icons[0].
     */
    private BitmapDescriptor iconAt(int i) {
        if (i < 0 || i >= icons.length)
            i = 0;
        return icons[i];
    }

    /**
     * Accepts Float, Integer or Double values. A missing key or any other type, such as Long or
     * String, gives null.
     */
    private Float getFloat(Map<String, Object> mapData, String key) {
        if (mapData.containsKey(key)) {
            Object value = mapData.get(key);
            Class c = value.getClass();
            if (Float.class == c)
                return (Float) value;
            c = value.getClass();
            if (Integer.class == c)
                return ((Integer) value).floatValue();
            c = value.getClass();
            if (Double.class == c)
                return ((Double) value).floatValue();
        }
        return null;
    }

    /**
     * Formats as day, short month, and a 12-hour time with an AM/PM marker, in the device's
     * default time zone.
     */
    private String formatTime(long time) {
        Date date = new Date(time);
        DateFormat formatter = new SimpleDateFormat("dd MMM, hh:mm:ss a");
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);
    }

    private void loadIcons() {

        icons[0] = BitmapDescriptorFactory.fromResource(R.drawable.default_vehicle_marker);
        icons[1] = BitmapDescriptorFactory.fromResource(R.drawable.car_top_view_48);
        icons[2] = BitmapDescriptorFactory.fromResource(R.drawable.auto_yelow_black);
        icons[3] = BitmapDescriptorFactory.fromResource(R.drawable.bus_yellow_56);
        icons[4] = BitmapDescriptorFactory.fromResource(R.drawable.bus_blue_56);
        icons[5] = BitmapDescriptorFactory.fromResource(R.drawable.bus_grey_56);
        icons[6] = BitmapDescriptorFactory.fromResource(R.drawable.truck_grey_56);
        icons[7] = BitmapDescriptorFactory.fromResource(R.drawable.van_grey);
        icons[8] = BitmapDescriptorFactory.fromResource(R.drawable.bike_top_view_56);
        icons[9] = BitmapDescriptorFactory.fromResource(R.drawable.person_walking);
    }

    /**
     * Moves the camera in two stages: first to currentLocation at the given zoom, and then, on
     * finish, to the selected marker at zoom 17. After that the info window opens once delay ms
     * have passed. selectedMarker must already be set, because its position is read before any
     * animation starts. Cancelling either stage clears cameraAnimating and skips the rest.
     */
    private void animateCameraTo(final LatLng currentLocation, final float zoom, final long delay) {
        final LatLng current = selectedMarker.getPosition();
        cameraAnimating = true;
        // zoom out
        map.animateCamera(CameraUpdateFactory
                .newLatLngZoom(currentLocation, zoom), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                map.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(current, 17), new GoogleMap.CancelableCallback() { // zoom in
                    @Override
                    public void onFinish() {
                        cameraAnimating = false;
                        // Checked again when this runs, because the selection may have been
                        // cleared during the delay.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (selectedMarker != null) {
                                    selectedMarker.showInfoWindow();
                                }
                            }
                        }, delay);
                    }

                    @Override
                    public void onCancel() {
                        cameraAnimating = false;
                    }

                });
            }

            @Override
            public void onCancel() {
                cameraAnimating = false;
            }

        });
    }

    private void updateInfoViews(Map<String, Object> mapData, final Runnable timeBlinker) {
        if (mapData.containsKey("t")) {
            // "t" must hold a Long of epoch milliseconds here, since it is cast and compared with
            // the current time.
            long time = (Long) mapData.get("t");
            timeView.setText(formatTime(time));
            timeView.setVisibility(View.VISIBLE);
            long diff = Calendar.getInstance().getTimeInMillis() - time;

            // An update less than a minute old gets the fresh background. The blinker is
            // rescheduled for the moment the update turns one minute old: with diff 20000 it fires
            // 40000 ms later and switches both views to light blue.
            if (diff < 60000) {
                timeView.setBackgroundResource(R.drawable.shape_roundcorner_bl_br);
                speedView.setBackgroundResource(R.drawable.shape_roundcorner_bl_br);
                if (timeBlinker != null) {
                    handler.removeCallbacks(timeBlinker);
                    handler.postDelayed(timeBlinker, 60000 - diff);
                }
            } else {
                // Between 1 and 15 minutes old the background is light blue; older updates turn
                // gray.
                if (diff < 1000 * 60 * 15) {
                    timeView.setBackgroundResource(R.drawable.shape_roundcorner_bl_br_lightblue);
                    speedView.setBackgroundResource(R.drawable.shape_roundcorner_bl_br_lightblue);
                } else {
                    timeView.setBackgroundResource(R.drawable.shape_roundcorner_bl_br_gray);
                    speedView.setBackgroundResource(R.drawable.shape_roundcorner_bl_br_gray);
                }
            }
        } else {
            timeView.setVisibility(View.GONE);
        }
        if (mapData.containsKey("s")) {
            speedView.setVisibility(View.VISIBLE);
            // "s" is in metres per second, and the factor 3.6 converts it to km/h: 5 m/s shows as
            // 18 km/h.
            Double fltSpeedKph = getDouble(mapData, "s") * 3.6;
            if (fltSpeedKph >= 1) {
                long spdKph = Math.round(fltSpeedKph);
                speedView.setText("" + spdKph + " km/h");
            } else {
                // Below 1 km/h two decimals are kept: 0.12345 m/s is 0.44442 km/h and shows as
                // 0.44 km/h.
                double spdKph = Math.round(fltSpeedKph * 100) / 100D;
                speedView.setText("" + spdKph + " km/h");
            }
        } else
            speedView.setVisibility(View.GONE);

    }

    /**
     * Same type handling as getFloat, but returns a Double.
     */
    private Double getDouble(Map<String, Object> mapData, String flag) {
        if (mapData.containsKey(flag)) {
            Object value = mapData.get(flag);
            Class c = value.getClass();
            if (Float.class == c)
                return ((Float) value).doubleValue();
            c = value.getClass();
            if (Integer.class == c)
                return ((Integer) value).doubleValue();
            c = value.getClass();
            if (Double.class == c)
                return (Double) value;
        }
        return null;
    }

    /**
     * Passes no blinker, so refreshing the views schedules no colour change.
     */
    private void refreshInfo(String strId) {
        if (dataById == null) return;
        Map<String, Object> mapData = dataById.get(strId);
        if (mapData != null) {
            updateInfoViews(mapData, null);
        }
    }

    /**
     * Also selects the marker and refreshes the info views. An unknown marker gives a null id and
     * leaves the views as they were.
     */
    String getVehicleId(Marker marker) {
        String strId = vehicleIdByMarker.get(marker);
        selectedMarker = marker;
        refreshInfo(strId);
        return strId;
    }

    public void setInfoViews(TextView speedView, TextView timeView) {
        this.speedView = speedView;
        this.timeView = timeView;
    }

    void setMap(GoogleMap map) {
        this.map = map;
        // Records why the camera started moving; moveAnimation uses it to stop following the
        // vehicle while the user drags the map.
        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                cameraMoveReason = i;
            }
        });
    }

    /**
     * Stops the vehicle's running frames so the marker stays still while the camera travels to it.
     * On a first selection the camera zooms out to level 4 around its current target, and the info
     * window opens after 3000 ms. When switching vehicles it passes over the previous vehicle at
     * zoom 10, and the window opens after 100 ms.
     */
    public void focusVehicle(String strId) {
        if (!markersById.containsKey(strId)) {
            return;
        }
        if (animationsById.containsKey(strId)) {
            VehicleAnimationContext context = animationsById.get(strId);
            context.stopAnimations();
        }
        if (selectedMarker == null) {
            selectedMarker = markersById.get(strId);
            animateCameraTo(map.getCameraPosition().target, 4, 3000);
        } else {
            LatLng current = selectedMarker.getPosition();
            selectedMarker = markersById.get(strId);
            animateCameraTo(current, 10, 100);
        }
    }

    void addVehicle(String strId, String strName, Map<String, Object> mapVehicle) {
        // A repeated id is ignored, so later positions must come through updateVehicle.
        if (markersById.containsKey(strId))
            return;
        // "a" and "o" must be Doubles, because they are cast directly.
        Double fltLat = (Double) mapVehicle.get("a");
        Double fltLng = (Double) mapVehicle.get("o");
        Float fltBearing = getFloat(mapVehicle, "d");
        int iconId = 0;
        try {
            // The icon index comes from the "type" of this id's entry in the settings; a missing
            // entry is printed and keeps the default 0.
            iconId = settings.getJSONObject(strId).getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a position nothing is stored for the vehicle, not even its data.
        if (fltLat != null && fltLng != null) {
            LatLng position = new LatLng(fltLat, fltLng);

            BitmapDescriptor markerImage = iconAt(iconId);
            dataById.put(strId, mapVehicle);
            // A flat marker turns with the map. The anchor puts the position at the horizontal
            // centre, 30% down from the top of the icon.
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(position)
                    .flat(true)
                    .anchor((float) 0.5, (float) 0.3)
                    .icon(markerImage)
                    .title(strName));
            if (fltBearing != null) {
                marker.setRotation(fltBearing);
            }
            vehicleIdByMarker.put(marker, strId);
            markersById.put(strId, marker);
            if (!animationsById.containsKey(strId)) {
                Float fltAccuracy = getFloat(mapVehicle, "y");
                VehicleAnimationContext context = new VehicleAnimationContext(map, marker, fltAccuracy);
                animationsById.put(strId, context);
            }
        }
    }

    /**
     * Renames keys in the caller's map in place: for example {"lat", "lng", "tim"} becomes {"a",
     * "o", "t"}. An id with no marker gets its data stored, but nothing is animated.
     */
    void updateVehicle(String strId, final Map<String, Object> hmLoc) {
        Log.v("VehicleMarkersManager", "sendtoAnimationQ Id " + strId + " hmLoc " + hmLoc);
        if (hmLoc.containsKey("lat"))
            hmLoc.put("a", hmLoc.remove("lat"));
        if (hmLoc.containsKey("lng"))
            hmLoc.put("o", hmLoc.remove("lng"));
        if (hmLoc.containsKey("dir"))
            hmLoc.put("d", hmLoc.remove("dir"));
        if (hmLoc.containsKey("spd"))
            hmLoc.put("s", hmLoc.remove("spd"));
        if (hmLoc.containsKey("acy"))
            hmLoc.put("y", hmLoc.remove("acy"));
        if (hmLoc.containsKey("tim"))
            hmLoc.put("t", hmLoc.remove("tim"));


        dataById.put(strId, hmLoc);
        VehicleAnimationContext context = null;
        if (animationsById.containsKey(strId)) {
            context = animationsById.get(strId);
        } else {
            Marker marker = markersById.get(strId);
            if (marker != null) {
                // The accuracy is unboxed to a float here, so this path needs a numeric "y" in the
                // update.
                float fltAccuracy = getFloat(hmLoc, "y");
                context = new VehicleAnimationContext(map, marker, fltAccuracy);
                animationsById.put(strId, context);
            }
        }
        if (context != null) {
            context.enqueue(hmLoc);
        }
    }

    /**
     * Hides or shows both the marker and its accuracy circle. A hidden marker also makes enqueue
     * drop later updates.
     */
    public void setVehicleVisible(String strId, boolean show) {
        VehicleAnimationContext context = animationsById.get(strId);
        if (context != null) {
            Marker marker = context.marker;
            Circle circle = context.circle;
            if (circle != null)
                circle.setVisible(show);
            if (marker != null)
                marker.setVisible(show);
        }
    }

    public void setSettings(JSONObject config) {
        this.settings = config;
    }

    /**
     * Per-vehicle player that takes queued location maps one at a time. Each entry either animates
     * the marker or moves it at once, and moving the accuracy circle and camera with it.
     */
    private class VehicleAnimationContext {
        private final GoogleMap map;
        private Marker marker;
        private Circle circle;
        CircleOptions circleOptions;
        private Handler handler = new Handler();

        /**
         * The queue head being played; moveAnimation reads its "t" when it finishes.
         */
        Map<String, Object> data;
        private ArrayList<Map<String, Object>> queue = new ArrayList<>();

        /**
         * Posted by updateInfoViews for the selected vehicle, so the views turn light blue when
         * its latest update reaches one minute old.
         */
        private Runnable blinkRunnable = new Runnable() {
            @Override
            public void run() {
                timeView.setBackgroundResource(R.drawable.shape_roundcorner_bl_br_lightblue);
                speedView.setBackgroundResource(R.drawable.shape_roundcorner_bl_br_lightblue);
            }
        };

        public VehicleAnimationContext(GoogleMap map, Marker marker, Float fltAccuracy) {
            this.map = map;
            this.marker = marker;
            circleOptions = new CircleOptions();
            // Blue at an alpha of 20 out of 255 with no outline. The radius is only set when the
            // accuracy is known.
            circleOptions.fillColor(Color.argb(20, 0, 0, 255));
            circleOptions.strokeWidth(0);

            if (fltAccuracy != null) {
                circleOptions.radius(fltAccuracy);
            }
            circleOptions.center(marker.getPosition());
            this.circle = map.addCircle(circleOptions);
        }

        private float distanceBetween(LatLng start, LatLng end) {


            Location startLocation = new Location("A");
            startLocation.setLatitude(start.latitude);
            startLocation.setLongitude(start.longitude);
            Location endLocation = new Location("B");
            endLocation.setLatitude(end.latitude);
            endLocation.setLongitude(end.longitude);
            // Distance in metres along the WGS84 ellipsoid, as computed by Location.distanceTo.
            return startLocation.distanceTo(endLocation);
        }

        /**
         * Plays the queue head. A step of more than 10 m and up to 400 m is animated: a 300 ms
         * turn, plus a glide of 3000 ms when more entries wait, or else of the timestamp gap. A
         * longer jump sets position and heading at once, and a step of 10 m or less moves without
         * turning, so jitter doesn't spin the marker. An entry without Double coordinates is
         * dropped.
         */
        private void playNext() {
            Log.v("VehicleAnimationContext", "playAnimation  " + queue);
            if (queue.size() == 0) return;
            data = queue.get(0);
            Double fltLat, fltLng;
            Object objLat = data.get("a");
            Object objLng = data.get("o");

            if (objLat instanceof Double && objLng instanceof Double) {
                fltLat = (Double) objLat;
                fltLng = (Double) objLng;
            } else {
                fltLat = null;
                fltLng = null;
            }

            LatLng latlngNewLocation = null;
            if (fltLat != null && fltLng != null) {
                latlngNewLocation = new LatLng(fltLat, fltLng);
            }
            if (latlngNewLocation != null) {
                Log.v("VehicleAnimationContext", " latlngNewLocation " + latlngNewLocation);

                // Cancels frames of a glide still in progress before the next one starts.
                handler.removeCallbacks(moveAnimation);
                moveAnimation.startTime = SystemClock.uptimeMillis();
                LatLng latlngLast = marker.getPosition();

                Float fltAccuracy = getFloat(data, "y");
                if (fltAccuracy != null) {
                    if (circle == null) {
                        // The circle is placed at the marker's current spot, and moveAnimation
                        // carries it along from there.
                        circleOptions.center(latlngLast);
                        circleOptions.radius(fltAccuracy);
                        circle = map.addCircle(circleOptions);
                    } else {
                        circle.setCenter(latlngLast);
                        circle.setRadius(fltAccuracy);
                    }
                }
                float intLocationDistance = distanceBetween(latlngLast, latlngNewLocation);//gives you the distance between two latlng in meters
                float intBearing = bearingBetween(latlngLast, latlngNewLocation);
                if (intLocationDistance > 10 && intLocationDistance <= 400) {
                    rotateAnimation.startRotation(marker.getRotation(), intBearing, true);
                    handler.post(rotateAnimation);

                    moveAnimation.endPosition = latlngLast;
                    moveAnimation.startPosition = latlngNewLocation;
                    // A backlog plays each glide in a fixed 3000 ms. With a single entry, a 250 m
                    // step whose "t" is 4000 ms after the previous one glides for 4000 ms.
                    if (queue.size() > 1) {
                        moveAnimation.setDuration(3000);
                    } else {
                        // updateTimestamp takes a primitive long, so the head entry must carry a
                        // Long "t" here.
                        moveAnimation.updateTimestamp((Long) data.get("t"));
                    }
                    moveAnimation.zoom = this.map.getCameraPosition().zoom;
                    cameraMoveReason = -1;
                    handler.post(moveAnimation);
                    if (marker.equals(selectedMarker)) {
                        updateInfoViews(data, blinkRunnable);
                    }
                    // The head stays queued here; moveAnimation removes it and continues with the
                    // next entry when the glide ends.
                    return;
                } else if (intLocationDistance > 400) {
                    marker.setPosition(latlngNewLocation);
                    marker.setRotation(intBearing);
                    circle.setCenter(latlngNewLocation);
                    if (marker.equals(selectedMarker)) {
                        map.animateCamera(CameraUpdateFactory.newLatLng(latlngNewLocation));
                        updateInfoViews(data, blinkRunnable);
                    }
                } else {
                    marker.setPosition(latlngNewLocation);
                    circle.setCenter(latlngNewLocation);
                    if (marker.equals(selectedMarker)) {
                        map.animateCamera(CameraUpdateFactory.newLatLng(latlngNewLocation));
                        updateInfoViews(data, blinkRunnable);
                    }
                }
            }
            // Each immediate move removes its entry and recurses, so every entry that doesn't
            // animate is handled in one pass.
            queue.remove(0);
            playNext();
        }

        private float bearingBetween(LatLng start, LatLng end) {
            Location startLocation = new Location("A");
            startLocation.setLatitude(start.latitude);
            startLocation.setLongitude(start.longitude);
            Location endLocation = new Location("B");
            endLocation.setLatitude(end.latitude);
            endLocation.setLongitude(end.longitude);
            // Initial bearing in degrees east of true north, from Location.bearingTo; marker
            // rotations use the same convention.
            return startLocation.bearingTo(endLocation);
        }

        private RotationAnimation rotateAnimation = new RotationAnimation() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                // elapsed / duration isn't clamped, so the last frame can pass 1.0; the else
                // branch then sets the exact target.
                float rot = t * targetRotation + (1 - t) * startRotation;
                marker.setRotation(rot);
                if (t < 1.0) {
                    // Post again 20ms later.
                    handler.postDelayed(this, 20);
                } else {
                    marker.setRotation(targetRotation);
                }
            }
        };

        private PositionAnimation moveAnimation = new PositionAnimation() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float t = interpolator.getInterpolation((float) elapsed / getDuration());
                // At t = 0 the marker is at endPosition, which holds the previous position, and at
                // t = 1 it is at startPosition, which holds the new one.
                double lng = t * startPosition.longitude + (1 - t) * endPosition.longitude;
                double lat = t * startPosition.latitude + (1 - t) * endPosition.latitude;
                LatLng newPosition = new LatLng(lat, lng);
                marker.setPosition(newPosition);
                circle.setCenter(newPosition);
                // The camera follows only the selected marker, only above zoom 8, and not while
                // the user is dragging the map.
                if (marker.equals(selectedMarker) && map.getCameraPosition().zoom > 8 && cameraMoveReason != GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    // The zoom blends from the zoom captured at the start toward 15.5: starting
                    // from 12, t = 0.5 gives 13.75.
                    float intentZoom = t * 15.5f + (1 - t) * zoom;
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(newPosition, intentZoom));
                }
                if (t < 1.0) {
                    // Post again 50ms later.
                    handler.postDelayed(this, 50);
                } else {
                    marker.setPosition(startPosition);
                    // Later gaps are measured from this entry's time, so the next updateTimestamp
                    // sees the real interval between updates.
                    this.lastTimestamp = (Long) data.get("t");
                    queue.remove(0);
                    playNext();
                }
            }
        };

        /**
         * Removes only the pending frames; the queue and the marker's position are left as they
         * are.
         */
        private void stopAnimations() {
            handler.removeCallbacks(moveAnimation);
            handler.removeCallbacks(rotateAnimation);
        }

        public void enqueue(Map<String, Object> hmLoc) {
            // Updates for a hidden marker are dropped, not queued.
            if (!marker.isVisible())
                return;
            queue.add(hmLoc);
            if (!cameraAnimating)
                playNext();
        }
    }

    /**
     * Changes only the marker, not its accuracy circle. Returns false for an unknown id.
     */
    boolean setMarkerVisible(String strId, Boolean show) {
        Marker marker = markersById.get(strId);
        Log.v("VehicleMarkersManager", "marker " + marker + "strId " + strId);
        if (marker == null) return false;
        if (show) {
            if (!marker.isVisible())
                marker.setVisible(true);
        } else
            marker.setVisible(false);
        return true;
    }

    /**
     * Selects without moving the camera. An unknown id clears the selection, and the info views
     * are left as they were.
     */
    void selectVehicle(String strId) {
        selectedMarker = markersById.get(strId);
        refreshInfo(strId);
    }
}
