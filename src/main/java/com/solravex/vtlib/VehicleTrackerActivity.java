/*
 * Shows vehicles on a Google map with a vehicle picker, the selected vehicle's pickup or drop
 * route and stops, and an arrival estimate for the user's own stop. Startup is a chain of
 * callbacks: onCreate authenticates, loadListener indexes the vehicle list, errorListener draws
 * first positions, builds the list and makes a selection, and subscribeVehicles then attaches live
 * location and arrival listeners for each listed vehicle. Every way of choosing a vehicle
 * (spinner, route button, marker tap, zoom broadcast) ends in selectVehicleAt, which reloads
 * stored stop ids, redraws the route and restarts the estimate. State such as busesById, vehicles,
 * selectedVehicleId, pointType and markerIds is shared through activity fields read by these
 * callbacks.
 */
package com.solravex.vtlib;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import com.solravex.connector.ConnectionCallback;
import com.solravex.connector.LocationCallback;
import com.solravex.connector.LoginStateCallback;
import com.solravex.connector.RoutesCallback;
import com.solravex.connector.StateListener;
import com.solravex.connector.VehiclesCallback;
import com.solravex.utils.dialog.DialogUtils;
import com.solravex.utils.time.TimeUtils;
import com.solravex.utils.ui.ActivityUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate hands the map back through
 * onMapReady; until then map is null and updateVehicleLocation draws nothing.
 */
public class VehicleTrackerActivity
        extends Activity
        implements OnMapReadyCallback {

    // Index i corresponds to map type i + 1
    private static final CharSequence[] mapTypeNames = { "Road Map", "Satellite", "Terrain",
            "Hybrid" };
    /**
     * Owns the vehicle markers; it gets the map in onMapReady, vehicle settings from busesById in
     * loadListener, and live position updates from the location chain listener.
     */
    private VehicleMarkersManager markers;
    private AppPreferences preferences;
    private ProgressDialog progressDialog;
    private Button driverDetailButton;
    private Button locateMeButton;
    private Spinner vehicleSpinner;
    private Button routeNameButton;
    /**
     * Ordered list of vehicle JSON objects behind the selector; spinner positions and adapter rows
     * index into it, and buildVehicleList fills it.
     */
    JSONArray vehicles = new JSONArray();
    private TextView connectingText;
    private ProgressBar connectingProgress;
    private BitmapDescriptor busStartIcon;
    private BitmapDescriptor busDestIcon;
    private BitmapDescriptor pickupDropIcon;
    private BitmapDescriptor myPickupDropIcon;
    private BitmapDescriptor turnIcon;

    private GoogleMap map;

    private TextView speedText;
    private TextView timeText;
    private TextView etaText;
    /**
     * Every vehicle from the last load, keyed by its "id" field; parseBuses replaces it, and the
     * location, subscription and teardown loops walk its keys.
     */
    private JSONObject busesById = new JSONObject();
    private VehicleAdapter vehicleAdapter = null;
    /**
     * Used as a set of vehicle ids the login-state callback reported as on; only key presence is
     * read.
     */
    private JSONObject trackedVehicles = new JSONObject();
    private Polyline pickupPolyline;
    private Polyline dropPolyline;
    /**
     * Maps each stop marker from drawStopMarkers to its index in the route list it was drawn from;
     * rebuilt on each drawing.
     */
    HashMap<Marker, Integer> markerIndexes = new HashMap<>();
    JSONArray pickupStops = null;
    JSONArray dropStops = null;
    private JSONObject selectedVehicle = null;
    private String selectedVehicleId;
    private String pickupPointId;
    private String dropPointId;

    private List<Marker> pickupMarkers;
    private List<Marker> dropMarkers;
    LatLng myLocation;
    private Marker youAreHereMarker;
    private Activity activeActivity = this;
    private PermissionHelper permissionHelper;
    /**
     * Also -1 when the vehicle has neither route; showEta and subscribeArrival branch on it.
     */
    private int pointType = -1; //0 for pickup 1 for drop
    /**
     * Stop ids of the drawn stop markers in route order, handed to etaTracker.setRoute;
     * drawStopMarkers clears and refills it.
     */
    private ArrayList<String> markerIds = new ArrayList<>();

    FusedGpsTracker locationHelper;
    /**
     * Appended to preference keys so the saved selection and stop ids are kept apart per gapn
     * value.
     */
    private String gapn = "";
    private String userId = "";
    /**
     * When set from the SHOWONLY extra, limits and orders the listed vehicles; null means every
     * loaded vehicle is listed.
     */
    private JSONArray showOnlyIds = null;
    private boolean permissionGranted = false;
    /**
     * Used as a set of ids listed on this screen; it decides which vehicles get live listeners and
     * which state changes are applied.
     */
    private HashMap<String, Boolean> activeVehicleIds = new HashMap<>();

    /**
     * Receives one vehicle's location chain: the snapshot key is the vehicle id and the value a
     * map whose entries "l1", "l2" and so on are each a location map.
     */
    ValueEventListener mFirebaseVehiclesLocationChainListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot ds) {
            String strVehicleId = ds.getKey();
            HashMap<String, Object> hmLocChain = ds.getValue(HashMap.class);
            Log.v("VehicleTrackerActivity", "mFirebaseVehiclesLocationChainListener onChildChanged " + strVehicleId + "hmLocChain " + hmLocChain);
            if (hmLocChain == null) {
                return;
            }
            // Walks l1 up to l<size> in ascending number; e.g. keys l1, l3 and x give size 3, so
            // l1 and l3 go to markers.updateVehicle and the absent l2 is skipped.
            int i = 0;
            while (i < hmLocChain.size()) {
                i++;
                if (hmLocChain.containsKey("l" + i)) {
                    Map hmLocationInfo = (Map) hmLocChain.get("l" + i);
                    markers.updateVehicle(strVehicleId, hmLocationInfo);
                }
            }
        }

        @Override
        public void onCancelled(FirebaseError firebaseError) {

        }
    };
    /**
     * Arrival/exit events are used only for the currently selected vehicle; events for any other
     * id are dropped before the UI is touched.
     */
    ValueEventListener mArivalExitListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot ds) {
            String strVehicleId = ds.getKey();
            if (selectedVehicleId == null || strVehicleId == null
                    || strVehicleId.compareTo(selectedVehicleId) != 0) {
                return;
            }
            // The ETA label is hidden first, so a stale estimate disappears even when the event is
            // empty or too old.
            etaText.setVisibility(View.GONE);
            HashMap<String, Object> hmArivalExitData = ds.getValue(HashMap.class);
            Log.v("VehicleTrackerActivity", "mArivalExitListener onChildChanged " + strVehicleId + "hmArivalExitData " + hmArivalExitData);
            if (hmArivalExitData == null) {
                return;
            }
            // These casts need the snapshot values boxed as Long, String, String and Integer; any
            // other type raises ClassCastException inside the listener.
            long lnTime = (long) hmArivalExitData.get("ti");
            String strStopId = (String) hmArivalExitData.get("si");
            String tRoute = (String) hmArivalExitData.get("rt");
            int strTravelTime = (int) hmArivalExitData.get("tt");
            if (!TimeUtils.isRecent(lnTime)) {
                //old time hence return
                return;
            }
            // The estimator's route is reset from the event's rt value and the current markerIds
            // before an estimate is requested from this stop and time.
            etaTracker.setRoute(strVehicleId, tRoute, markerIds);
            etaTracker.requestEtaFor(new EtaInfo(strStopId, lnTime, strTravelTime),
                    new EtaCallback() {
                        @Override
                        public void onEtaReady(String vehicleId, String stopId, long timeStamp) {
                            // The selection can change while the estimate is computed, so the
                            // vehicle id is compared again before the result is shown.
                            if (selectedVehicleId != null) {
                                if (vehicleId.compareTo(selectedVehicleId) == 0) {
                                    showEta(stopId, timeStamp);
                                }
                            }
                        }
                    });
        }

        @Override
        public void onCancelled(FirebaseError firebaseError) {

        }
    };
    /**
     * Shared by subscribeArrival and the arrival listener; each of them resets its route before
     * requesting an estimate.
     */
    private EtaCalculator etaTracker = new EtaCalculator();


    /**
     * Handles a vehicle switching on or off, only for vehicles listed on this screen: marker
     * visibility follows isOn, trackedVehicles gains or loses the id, then the spinner rows and
     * selector refresh.
     */
    private LoginStateCallback vehicleStateListener = new LoginStateCallback() {
        @Override
        public void onVehicleStateChanged(String vehicleId, boolean isOn) {
            if (activeVehicleIds.containsKey(vehicleId)) {
                markers.setMarkerVisible(vehicleId, isOn);
                if (isOn) {
                    try {
                        trackedVehicles.put(vehicleId, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    trackedVehicles.remove(vehicleId);
                }
                vehicleAdapter.notifyDataSetChanged();
                updateVehicleSelector();
            }
        }
    };

    /**
     * Reached from onReady: a null result only clears the loading text; otherwise the map is
     * wrapped as JSON, indexed by id, pushed to the marker manager, and a location fetch starts
     * that continues in errorListener.
     */
    private VehiclesCallback loadListener = new VehiclesCallback() {
        @Override
        public void onVehiclesLoaded(HashMap<String, Object> buses) {
            hideLoading();
            if (buses == null) {
                return;
            }
            parseBuses(new JSONObject(buses));
            markers.setSettings(busesById);
            showLoading(R.string.Locating);
            VTLib.getSolraVex().fetchLocations(errorListener);
            VTLib.getSolraVex().setStateListener(new StateListener() {

            });
        }
    };
    /**
     * Besides errors this listener also receives the fetched locations; onError shows a network
     * alert on activeActivity and clears the loading text.
     */
    private LocationCallback errorListener = new LocationCallback() {
        @Override
        public void onError(String error) {
            DialogUtils.showAlert(activeActivity,
                    getString(R.string.NetworkError),
                    getString(R.string.FailedToLocateVehicle),
                    0, null);
            hideLoading();
        }

        @Override
        public void onLocations(JSONObject vehiclesInfo) {
            // Only ids present in busesById are drawn; entries for unknown vehicles are ignored,
            // and a malformed entry is logged and skipped without ending the loop.
            Iterator<String> keys = vehiclesInfo.keys();
            while (keys.hasNext()) {
                String vehicleId = keys.next();
                try {
                    JSONObject locationInfo = vehiclesInfo.getJSONObject(vehicleId);
                    if (busesById.has(vehicleId)) {
                        JSONObject vehicleAttributes = busesById.getJSONObject(vehicleId);
                        updateVehicleLocation(vehicleId, vehicleAttributes, locationInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The list is built before the selector, adapter and selection read vehicles and
            // activeVehicleIds, and listeners are attached last, after first positions are drawn.
            buildVehicleList();
            updateVehicleSelector();
            vehicleAdapter.notifyDataSetChanged();
            hideLoading();
            VTLib.getSolraVex().setLoginStateCallback(vehicleStateListener);
            // A ZOOMTO or remembered id set in onCreate is reselected; with none, the first listed
            // vehicle is chosen.
            if (selectedVehicleId == null) {
                selectFirstVehicle();
            } else {
                selectVehicleById(selectedVehicleId);
            }
            subscribeVehicles();
        }
    };
    /**
     * Once the location client connects, a fix is requested at once if fine location is granted;
     * otherwise both location permissions are requested with code 200, answered in
     * onRequestPermissionsResult.
     */
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks =
            new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle connectionHint) {

                    if (permissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        locationHelper.requestLocation();
                    } else {
                        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION};
                        permissionHelper.requestPermissions(perms, 200);
                    }
                }

                @Override
                public void onConnectionSuspended(int cause) {

                }
            };
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult result) {

                }
            };
    /**
     * Registered only between onResume and onPause; each broadcast carries a vehicle id in the
     * ZOOMTO extra, which is selected in the spinner and focused on the map.
     */
    private BroadcastReceiver zoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String strVehicleId = intent.getStringExtra("ZOOMTO");

            Log.d("receiver", "Got message: " + strVehicleId);
            selectSpinnerById(strVehicleId);
            markers.focusVehicle(strVehicleId);
        }
    };

    /**
     * Joins the route's lat/lng points into one clickable polyline drawn above other overlays
     * (z-index 100) and returns it so clearRoute can remove it; a null or empty list returns null.
     * A point missing lat or lng is logged and left out, so the line joins its neighbours
     * directly.
     */
    private Polyline drawRoutePolyline(List<Map> routeObjs,
                                       float width, int color) {

        PolylineOptions options = new PolylineOptions();

        if (routeObjs == null || routeObjs.size() == 0) {
            return null;
        }
        ArrayList<LatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < routeObjs.size(); i++) {

            Map route = routeObjs.get(i);
            JSONObject routeObj = new JSONObject(route);
            double lat;
            double lng;
            try {
                lat = routeObj.getDouble("lat");
                lng = routeObj.getDouble("lng");
                LatLng latLng = new LatLng(lat, lng);

                latLngList.add(latLng);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        options.addAll(latLngList);
        options.width(width);
        options.color(color);

        Polyline polyLine = map.addPolyline(options);
        polyLine.setClickable(true);
        polyLine.setZIndex(100);
        return polyLine;

    }
    /**
     * Draws markers for the stops of one route and returns them for later removal; an empty list
     * returns early and leaves markerIds alone. For a non-empty list markerIds and markerIndexes
     * are rebuilt, so they describe the most recently drawn non-empty route.
     */
    private List<Marker> drawStopMarkers(List<Map> routeObjs) {

        List<Marker> markerList = new ArrayList<>();

        if (routeObjs == null || routeObjs.size() == 0) {
            return markerList;
        }
        markerIds.clear();
        markerIndexes = new HashMap<>();
        // sNo counts only stops that have a tag, so stops [tagged A, untagged, tagged B] get
        // titles "1. A" and "2. B"; an untagged stop of type 1, 3, 4 or 5 gets no marker.
        int sNo = 1;
        for (int i = 0; i < routeObjs.size(); i++) {

            Map route = routeObjs.get(i);
            JSONObject routeObj = new JSONObject(route);
            double lat;
            double lng;
            try {
                lat = routeObj.getDouble("lat");
                lng = routeObj.getDouble("lng");
                // A missing "type" counts as 0, which matches no case, so such a point gets no
                // marker.
                int type = 0;
                if (routeObj.has("type")) {
                    type = routeObj.getInt("type");
                }

                MarkerOptions markerOptions;
                Marker marker = null;
                LatLng latLng = new LatLng(lat, lng);
                boolean blnHas = routeObj.has("tag");
                String tag = null;
                if (blnHas) {
                    tag = sNo + ". " + routeObj.getString("tag");
                    sNo++;
                }
                String stopId;
                switch (type) {
                    case 1:
                        //onboard point
                        markerOptions = new MarkerOptions();
                        if (tag != null) {
                            stopId = routeObj.getString("id");
                            markerOptions.position(latLng)
                                    .anchor(0.5f, 1)
                                    .icon(busStartIcon)
                                    .title(tag);
                            marker = map.addMarker(markerOptions);
                            markerIds.add(stopId);
                        }
                        break;
                    case 3:
                    case 4:
                        //pickup point
                        markerOptions = new MarkerOptions();
                        if (tag != null) {
                            stopId = routeObj.getString("id");
                            // The user's own pickup or drop stop, as loaded by
                            // loadPickupDropPoints, gets myPickupDropIcon; every other stop of
                            // these types gets the shared pin.
                            if ((dropPointId != null) && (dropPointId.compareTo(stopId) == 0) ||
                                    ((pickupPointId != null) && (pickupPointId.compareTo(stopId) == 0))) {
                                markerOptions
                                        .position(latLng)
                                        .anchor(0.5f, 0.5f)
                                        .icon(myPickupDropIcon)
                                        .title(tag);
                            } else {
                                markerOptions
                                        .position(latLng)
                                        .anchor(0.5f, 0.5f)
                                        .icon(pickupDropIcon)
                                        .title(tag);
                            }
                            marker = map.addMarker(markerOptions);
                            markerIds.add(stopId);
                        }
                        break;
                    case 5:
                        //offboard
                        markerOptions = new MarkerOptions();
                        if (tag != null) {
                            stopId = routeObj.getString("id");
                            markerOptions.position(latLng)
                                    .anchor(0.5f, 0.5f)
                                    .icon(busDestIcon)
                                    .title(tag);
                            marker = map.addMarker(markerOptions);
                            markerIds.add(stopId);
                        }
                        break;
                    case 2:
                        // Type 2 points get an untitled turnIcon marker only when
                        // VTLib.mblnAdminMode is set, and their ids never enter markerIds.
                        if (VTLib.mblnAdminMode) {
                            markerOptions = new MarkerOptions();
                            markerOptions.position(latLng)
                                    .anchor(0.5f, 0.5f)
                                    .icon(turnIcon);
                            marker = map.addMarker(markerOptions);
                        }
                        break;
                }
                // The stored index is i, the position in routeObjs, not the displayed number sNo.
                if (marker != null) {
                    markerIndexes.put(marker, i);
                    markerList.add(marker);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return markerList;
    }
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    /**
     * Removes the polyline and stop markers drawn for type 0 (pickup) or type 1 (drop); any other
     * value removes nothing.
     */
    private void clearRoute(int type) {
        if (type == 1) {
            if (dropPolyline != null) {
                dropPolyline.remove();
            }
            if (dropMarkers != null) {
                for (int i = 0; i < dropMarkers.size(); i++) {
                    dropMarkers.get(i).remove();
                }
            }
        } else if (type == 0) {
            if (pickupPolyline != null) {
                pickupPolyline.remove();
            }
            if (pickupMarkers != null) {
                for (int i = 0; i < pickupMarkers.size(); i++) {
                    Marker marker = pickupMarkers.get(i);
                    marker.remove();
                }
            }
        }
    }
    /**
     * With several vehicles the id goes through the spinner, whose selection listener calls
     * selectVehicleAt; with exactly one the spinner is hidden, so index 0 is selected directly
     * whatever id was given. Null or empty ids and an empty list do nothing, and an id not in the
     * list leaves the selection as it is.
     */
    private void selectVehicleById(String strVehicleId) {
        if (strVehicleId == null || strVehicleId.length() <= 0) {
            return;
        }
        if (vehicles.length() == 0) {
            return;
        }
        if (vehicles.length() > 1) {
            selectSpinnerById(strVehicleId);
        } else {
            selectVehicleAt(0);
        }
    }
    /**
     * Fetches one route asynchronously; the callback's own pointType (0 pickup, 1 drop) chooses
     * which polyline and marker fields receive the drawing, and a null or empty result or an error
     * leaves the map unchanged.
     */
    private void loadRouteForVehicle(String vehicleId, int pointType) {

        VTLib.getSolraVex().loadRoute(vehicleId, pointType, new RoutesCallback() {
            @Override
            public void onRoutes(String vehicleId, int pointType, ArrayList routeObjs) {
                if (routeObjs != null && routeObjs.size() > 0) {
                    buildStopList(routeObjs, pointType);
                    if (pointType == 1) {
                        dropPolyline = drawRoutePolyline(routeObjs, 12.0f, Color.BLUE);
                        dropMarkers = drawStopMarkers(routeObjs);
                    }
                    if (pointType == 0) {
                        pickupPolyline = drawRoutePolyline(routeObjs, 12.0f, Color.BLUE);
                        pickupMarkers = drawStopMarkers(routeObjs);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }
    /**
     * Shows an estimate only for the kind of stop being tracked: the stop id's first character
     * must be "p" while pointType is 0 or "d" while it is 1, e.g. with pointType 1 stop "d12" is
     * shown and "p12" ignored. A timestamp of 0 or less hides the label; with pointType -1 nothing
     * changes.
     */
    private void showEta(String strPointId, long ts) {
        if (ts > 0) {
            String pointType = null;
            if (this.pointType == 0) {
                pointType = "p";
            } else if (this.pointType == 1) {
                pointType = "d";
            }
            if (pointType != null) {
                if (strPointId.substring(0, 1).compareTo(pointType) == 0) {
                    Date date = new Date(ts);
                    // Epoch milliseconds are shown in 12-hour form in the device time zone, e.g.
                    // 14:05 local time becomes "02:05 PM" in an English locale.
                    DateFormat formatter = new SimpleDateFormat("hh:mm a");
                    formatter.setTimeZone(TimeZone.getDefault());
                    String timeStr = formatter.format(date);
                    etaText.setVisibility(View.VISIBLE);
                    etaText.setText(String.format("ETA: %s", timeStr));
                }
            }
        } else {
            etaText.setVisibility(View.GONE);
        }
    }
    /**
     * Draws a vehicle's first position: takes the newest entry of its location chain, copies its
     * fields into a map with short keys, and hands it with the route name to markers.addVehicle.
     * Nothing happens before the map is ready or without location info.
     */
    private void updateVehicleLocation(String vehicleId, JSONObject vehicle, JSONObject locationInfo) {
        if (map == null || locationInfo == null) {
            return;
        }
        int length = locationInfo.length();
        String route = "";
        try {
            // A missing route name leaves route empty instead of skipping the vehicle.
            route = vehicle.getString("route");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The newest entry is taken to be l<count>, e.g. an object with keys l1, l2 and l3 is
            // read at "l3"; any key that is not a numbered entry shifts the count, getJSONObject
            // then throws and the vehicle is logged and skipped.
            JSONObject loc = locationInfo.getJSONObject("l" + length);
            Map vehicleAttrs = new HashMap<String, Object>();
            Double longitude;
            // Each field accepts a short or a long name and is stored under the short one, so the
            // marker manager sees one format; a field found under neither name is simply absent
            // from vehicleAttrs.
            if (loc.has("o")) {
                longitude = loc.getDouble("o");
                vehicleAttrs.put("o", longitude);
            } else if (loc.has("lng")) {
                longitude = loc.getDouble("lng");
                vehicleAttrs.put("o", longitude);
            }
            Double latitude;
            if (loc.has("a")) {
                latitude = loc.getDouble("a");
                vehicleAttrs.put("a", latitude);
            } else if (loc.has("lng")) {
                latitude = loc.getDouble("lat");
                vehicleAttrs.put("a", latitude);
            }
            Double accuracy;
            if (loc.has("y")) {
                accuracy = loc.getDouble("y");
                vehicleAttrs.put("y", accuracy);
            } else if (loc.has("acy")) {
                accuracy = loc.getDouble("acy");
                vehicleAttrs.put("y", accuracy);
            }
            Double d;
            if (loc.has("d")) {
                d = loc.getDouble("d");
                vehicleAttrs.put("d", d);
            } else if (loc.has("dir")) {
                d = loc.getDouble("dir");
                vehicleAttrs.put("d", d);
            }
            Double s;
            if (loc.has("s")) {
                s = loc.getDouble("s");
                vehicleAttrs.put("s", s);
            } else if (loc.has("spd")) {
                s = loc.getDouble("spd");
                vehicleAttrs.put("s", s);
            }
            Long millis;
            if (loc.has("t")) {
                millis = loc.getLong("t");
                vehicleAttrs.put("t", millis);
            } else if (loc.has("tim")) {
                millis = loc.getLong("tim");
                vehicleAttrs.put("t", millis);
            }
            markers.addVehicle(vehicleId, route, vehicleAttrs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Collects tagged stops of types 1, 3, 4 and 5 as {id, tag} objects into pickupStops (type 0)
     * or dropStops (type 1), the lists the driver button passes to RouteInfoActivity. A fresh
     * array replaces the old one only for a non-empty route, and a tagged stop without an id
     * throws and is skipped.
     */
    private void buildStopList(List<Map> routeObjs, int type) {

        if (routeObjs == null || routeObjs.size() == 0) {
            return;
        }
        if (type == 0) {
            pickupStops = new JSONArray();
        }
        if (type == 1) {
            dropStops = new JSONArray();
        }
        for (int i = 0; i < routeObjs.size(); i++) {
            Map route = routeObjs.get(i);
            JSONObject routeObj = new JSONObject(route);
            int stopType = 0;
            try {
                if (routeObj.has("type")) {
                    stopType = routeObj.getInt("type");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (stopType == 1 ||
                        stopType == 3 ||
                        stopType == 4 ||
                        stopType == 5) {
                    if (routeObj.has("tag")) {
                        String tag = routeObj.getString("tag");
                        String stopId = routeObj.getString("id");
                        JSONObject stopObj = new JSONObject();
                        stopObj.put("id", stopId);
                        stopObj.put("tag", tag);
                        if (type == 0) {
                            pickupStops.put(stopObj);
                        }
                        if (type == 1) {
                            dropStops.put(stopObj);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Indexes the "buses" array by each vehicle's "id"; a later duplicate id replaces the earlier
     * entry and an entry without an id is skipped. If "buses" is absent the previous busesById is
     * kept.
     */
    private void parseBuses(JSONObject jObj1) {
        JSONArray buses = null;
        try {
            buses = jObj1.getJSONArray("buses");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (buses == null) {
            return;
        }
        busesById = new JSONObject();
        for (int i = 0; i < buses.length(); i++) {
            try {
                JSONObject vehicle = buses.getJSONObject(i);
                String vehicleId = vehicle.getString("id");
                busesById.put(vehicleId, vehicle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void hideLoading() {
        connectingText.setVisibility(View.GONE);
        connectingProgress.setVisibility(View.GONE);
    }
    /**
     * Common end point of every selection path, with a needed order: stop ids are loaded before
     * the route arrives so the user's stops get their own icon, loadRoutes sets pointType before
     * subscribeArrival reads it, and the id is saved so onCreate can reselect it next time. An
     * out-of-range position throws JSONException and is logged.
     */
    private void selectVehicleAt(int itemPosition) {
        try {
            selectedVehicle = vehicles.getJSONObject(itemPosition);
            selectedVehicleId = selectedVehicle.getString("id");
            markers.focusVehicle(selectedVehicleId);
            markers.selectVehicle(selectedVehicleId);
            loadPickupDropPoints();
            loadRoutes();
            subscribeArrival();
            preferences.putString("pref_last_selected_vehicle_id" + gapn,
                    selectedVehicleId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Linear search of vehicles; the first match moves the spinner, whose listener then does the
     * selection, and no match leaves the spinner unchanged.
     */
    private void selectSpinnerById(String strVehicleId) {
        for (int i = 0; i < vehicles.length(); i++) {
            try {
                JSONObject vobj = vehicles.getJSONObject(i);
                String vId = vobj.getString("id");
                if (vId.compareTo(strVehicleId) == 0) {
                    vehicleSpinner.setSelection(i);
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Takes index 0 and goes through selectVehicleById, so the one-vehicle and spinner cases are
     * handled the same way as other selections; an empty list does nothing.
     */
    private void selectFirstVehicle() {
        if (vehicles.length() > 0) {
            try {
                selectedVehicle = vehicles.getJSONObject(0);
                selectedVehicleId = selectedVehicle.getString("id");
                selectVehicleById(selectedVehicleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void showLoading(int res) {
        connectingText.setVisibility(View.VISIBLE);
        connectingProgress.setVisibility(View.VISIBLE);
        connectingText.setText(res);
    }
    /**
     * Brings listener registration in line with activeVehicleIds: each loaded vehicle listed here
     * is shown and gets location chain and arrival listeners, each other one is hidden and has
     * both removed.
     */
    private void subscribeVehicles() {
        Iterator<String> strIds = busesById.keys();
        while (strIds.hasNext()) {
            String vehicleId = strIds.next();
            if (activeVehicleIds.containsKey(vehicleId)) {
                markers.setVehicleVisible(vehicleId, true);
                VTLib.getSolraVex().addLocationChainListener(vehicleId, mFirebaseVehiclesLocationChainListener);
                VTLib.getSolraVex().addArrivalExitListener(vehicleId, mArivalExitListener);
            } else {
                markers.setVehicleVisible(vehicleId, false);
                VTLib.getSolraVex().removeLocationChainListener(vehicleId, mFirebaseVehiclesLocationChainListener);
                VTLib.getSolraVex().removeArrivalExitListener(vehicleId, mArivalExitListener);
            }
        }
    }
    /**
     * Reads the JSON stored under "pref_pickup_drop_point" + gapn + the selected id, as written in
     * onCreate from PICKUPDROPPOINTS; the default "{}" yields no ids.
     */
    private void loadPickupDropPoints() {
        String pdps = preferences.getString("pref_pickup_drop_point" + gapn + selectedVehicleId, "{}");
        try {
            JSONObject pdpObj = new JSONObject(pdps);
            if (pdpObj.has("pickuppointid")) {
                pickupPointId = pdpObj.getString("pickuppointid");
            }
            if (pdpObj.has("droppointid")) {
                dropPointId = pdpObj.getString("droppointid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears both drawn routes and stop lists, then tracks the pickup route if the vehicle has
     * one, else the drop route, else none (-1), and loads that route.
     */
    private void loadRoutes() {
        pickupStops = null;
        dropStops = null;
        clearRoute(0);//pickup
        clearRoute(1);//drop
        if (VTLib.getSolraVex().hasRoute(selectedVehicleId, 0)) {
            pointType = 0;
        } else if (VTLib.getSolraVex().hasRoute(selectedVehicleId, 1)) {
            pointType = 1;
        } else {
            pointType = -1;
        }

        loadRouteForVehicle(selectedVehicleId, pointType);

    }
    /**
     * Starts an estimate for the user's own stop: pickupPointId with route kind "p" when tracking
     * pickups, dropPointId with "d" when tracking drops. No tracked route or no stored stop id
     * leaves the ETA hidden.
     */
    private void subscribeArrival() {
        etaText.setVisibility(View.GONE);
        if (pointType == -1) {
            return;
        }
        String pointType = "p";
        if (this.pointType == 1) {
            pointType = "d";
        }
        String stopId = pickupPointId;
        if (this.pointType == 1) {
            stopId = dropPointId;
        }
        if (stopId != null) {
            etaTracker.setStopId(stopId);
            etaTracker.setRoute(selectedVehicleId, pointType, markerIds);
            etaTracker.requestEta(new EtaCallback() {
                @Override
                public void onEtaReady(String vehicleId, String stopId, long timeStamp) {
                    showEta(stopId, timeStamp);
                }
            });
        }
    }
    /**
     * Picks the selector for the list size: no vehicles hides all three controls, one shows the
     * route-name button and driver button, more than one shows the spinner and driver button.
     * Returns early while the views are not bound.
     */
    private void updateVehicleSelector() {
        if (routeNameButton == null || vehicleSpinner == null) {
            return;
        }
        if (vehicles == null || vehicles.length() == 0) {
            routeNameButton.setVisibility(View.GONE);
            vehicleSpinner.setVisibility(View.GONE);
            driverDetailButton.setVisibility(View.GONE);
            return;
        }
        if (vehicles.length() == 1) {
            routeNameButton.setVisibility(View.VISIBLE);
            vehicleSpinner.setVisibility(View.GONE);
            driverDetailButton.setVisibility(View.VISIBLE);
            try {
                JSONObject vobj = vehicles.getJSONObject(0);
                String vId = vobj.getString("id");
                String name = vobj.getString("route");
                routeNameButton.setText(String.format("   %s", name));
                if (trackedVehicles.has(vId)) {
                    routeNameButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_green_32,
                            0, 0, 0);
                } else {
                    routeNameButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_green_32,
                            0, 0, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            routeNameButton.setVisibility(View.GONE);
            vehicleSpinner.setVisibility(View.VISIBLE);
            driverDetailButton.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Rebuilds activeVehicleIds and fills vehicles; with SHOWONLY ids the list follows their order
     * and skips ids not in busesById, e.g. ["b2","b9","b1"] with only b1 and b2 loaded lists b2
     * then b1. Without a filter every loaded vehicle is listed in busesById's key order.
     */
    private void buildVehicleList() {
        activeVehicleIds.clear();
        if (showOnlyIds != null) {
            for (int i = 0; i < showOnlyIds.length(); i++) {
                try {
                    String vehicleId = showOnlyIds.getString(i);
                    if (busesById.has(vehicleId)) {
                        JSONObject bus = busesById.getJSONObject(vehicleId);
                        vehicles.put(bus);
                        activeVehicleIds.put(vehicleId, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Iterator<String> iter = busesById.keys();
            vehicles = new JSONArray();
            while (iter.hasNext()) {
                String vehicleId = iter.next();
                try {
                    JSONObject bus = busesById.getJSONObject(vehicleId);
                    vehicles.put(bus);
                    activeVehicleIds.put(vehicleId, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Long-press dialog for the map type. The checked row is the current GoogleMap type minus one,
     * e.g. MAP_TYPE_HYBRID (4) checks row 3; rows 1 to 3 set satellite, terrain and hybrid, and
     * row 0 falls to the default normal road map.
     */
    private void showMapTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select Map Type");

        int checkItem = map.getMapType() - 1; // only one can be set
        builder.setSingleChoiceItems(mapTypeNames, checkItem,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 1:
                                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                break;
                            case 2:
                                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                break;
                            case 3:
                                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                break;
                            default:
                                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Before leaving, detaches both live listeners from every loaded vehicle and disconnects the
     * connector; activeActivity is cleared, and it is the context errorListener passes to
     * DialogUtils.showAlert.
     */
    @Override
    public void onBackPressed() {
        Iterator<String> strIds = busesById.keys();
        while (strIds.hasNext()) {
            String vehicleId = strIds.next();
            VTLib.getSolraVex().removeLocationChainListener(vehicleId, mFirebaseVehiclesLocationChainListener);
            VTLib.getSolraVex().removeArrivalExitListener(vehicleId, mArivalExitListener);
        }
        VTLib.getSolraVex().disconnect();
        activeActivity = null;
        super.onBackPressed();
    }

    /**
     * Binds views and icons, reads intent extras, restores the last selection, creates the marker
     * manager, adapter and location tracker, then starts authentication, whose onReady begins the
     * vehicle load; the map arrives separately through onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_tracker);
        MapsInitializer.initialize(getApplicationContext());
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        ActivityUtils.setup(this);
        permissionHelper = new PermissionHelper(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        preferences = new AppPreferences(getApplicationContext());
        mapFragment.getMapAsync(this);
        timeText = (TextView) findViewById(R.id.txtTime);
        speedText = (TextView) findViewById(R.id.txtSpeed);
        etaText = (TextView) findViewById(R.id.txtETA);
        driverDetailButton = (Button) findViewById(R.id.btnDriverDetail);
        connectingText = (TextView) findViewById(R.id.txtConnecting);
        connectingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        vehicleSpinner = (Spinner) findViewById(R.id.spnVehicles);
        routeNameButton = (Button) findViewById(R.id.btnRouteName);
        locateMeButton = (Button) findViewById(R.id.btnLocateMe);
        connectingProgress = (ProgressBar) findViewById(R.id.progressConnecting);
        routeNameButton.setBackgroundColor(Color.TRANSPARENT);
        busStartIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.bus_start);
        pickupDropIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.pickup_drop_pin);
        myPickupDropIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.my_pickup_drop_pin);
        busDestIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.bus_dest);
        turnIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.turn_pin);
        driverDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedVehicle != null) {
                    Intent driverActivity = new Intent(VehicleTrackerActivity.this,
                            RouteInfoActivity.class);
                    driverActivity.putExtra("ExtraPersonDetail", selectedVehicle.toString());
                    if (pickupStops != null) {
                        driverActivity.putExtra("ExtraPickupStops", pickupStops.toString());
                    }
                    if (dropStops != null) {
                        driverActivity.putExtra("ExtraDropStops", dropStops.toString());
                    }
                    driverActivity.putExtra("ExtraDriverId", selectedVehicleId);
                    startActivity(driverActivity);
                }
            }
        });
        locateMeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //myLocation
                if (myLocation != null) {

                    if (youAreHereMarker == null) {
                        youAreHereMarker = map.addMarker(new MarkerOptions()
                                .position(myLocation)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.ride_seeker))
                                .title(getString(R.string.YouAreHere)));
                    } else {
                        youAreHereMarker.setPosition(myLocation);
                    }
                    map.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(myLocation, 15));
                } else {
                    locationHelper.connect();
                }
            }
        });
        setTitle("");
        Intent intent = getIntent();
        // The GAPN and USERID extras override the values held by VTLib.
        if (intent.hasExtra("GAPN")) {
            gapn = intent.getStringExtra("GAPN");
        } else {
            gapn = VTLib.getGAPN();
        }
        if (intent.hasExtra("USERID")) {
            userId = intent.getStringExtra("USERID");
        } else {
            userId = VTLib.getUserId();
        }
        showOnlyIds = null;
        if (intent.hasExtra("SHOWONLY")) {
            String showOnly = intent.getStringExtra("SHOWONLY");
            try {
                showOnlyIds = new JSONArray(showOnly);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // PICKUPDROPPOINTS maps vehicle ids to {"p", "d"} stop ids rewritten into preferences,
        // e.g. {"v7":{"p":"p3","d":"d9"}} stores {"pickuppointid":"p3","droppointid":"d9"} under
        // "pref_pickup_drop_point" + gapn + "v7". An entry without p or d throws and ends the loop
        // for the remaining vehicles.
        if (intent.hasExtra("PICKUPDROPPOINTS")) {
            String ppdpStr = intent.getStringExtra("PICKUPDROPPOINTS");
            try {
                JSONObject allPpdp = new JSONObject(ppdpStr);
                Iterator<String> keys = allPpdp.keys();
                while (keys.hasNext()) {
                    String vehicleId = keys.next();
                    JSONObject ppdp = allPpdp.getJSONObject(vehicleId);
                    String pickup = ppdp.getString("p");
                    String drop = ppdp.getString("d");
                    JSONObject pdp = new JSONObject();
                    try {
                        pdp.put("pickuppointid", pickup);
                        pdp.put("droppointid", drop);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    preferences.putString("pref_pickup_drop_point"
                            + gapn +
                            vehicleId,
                            pdp.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // ZOOMTO takes precedence over the saved selection; an empty saved id leaves
        // selectedVehicleId unset, so errorListener later selects the first vehicle.
        if (intent.hasExtra("ZOOMTO")) {

            selectedVehicleId = intent.getStringExtra("ZOOMTO");
        } else {
            String zid = preferences.getString("pref_last_selected_vehicle_id" + gapn, "");
            if (zid.length() > 0) {
                selectedVehicleId = zid;
            }
        }
        MapsInitializer.initialize(getApplicationContext());
        markers = new VehicleMarkersManager();
        markers.setInfoViews(speedText, timeText);
        vehicleAdapter = new VehicleAdapter(getApplicationContext());
        locationHelper = new FusedGpsTracker(this,
                connectionCallbacks,
                connectionFailedListener);
        // Only the latest fix is kept in myLocation; the Locate me button shows it or, while none
        // has arrived, reconnects the location client.
        locationHelper.startTracking(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                myLocation = new LatLng(location.getLatitude(),
                        location.getLongitude());
            }
        });
        vehicleSpinner.setAdapter(vehicleAdapter);
        // The route button is visible only with a single vehicle, so it reselects index 0.
        routeNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    selectedVehicle = vehicles.getJSONObject(0);
                    String vId = selectedVehicle.getString("id");
                    selectVehicleById(vId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectVehicleAt(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.v("VehicleTrackerActivity", "onNothingSelected");
            }
        });
        //show indefinite progress
        progressDialog = ProgressDialog.show(this,
                getString(R.string.PleaseWait),
                getString(R.string.Authenticating), true);
        progressDialog.setCancelable(false);

        // onReady hands the vehicle load to loadListener; onAccessDenied shows an alert and the
        // chain stops there.
        VTLib.getSolraVex().authenticate(gapn, userId, new ConnectionCallback() {
            @Override
            public void onAccessDenied() {
                DialogUtils.showAlert(VehicleTrackerActivity.this, getString(R.string.Warning),
                        getString(R.string.AuthenticationFailed), 0, null);
                dismissProgress();
            }

            @Override
            public void onReady(boolean authSuccess) {
                dismissProgress();
                showLoading(R.string.Loading);
                VTLib.getSolraVex().loadVehicles(loadListener);
            }
        });
    }

    /**
     * Like onBackPressed, detaches every loaded vehicle's listeners, then removes the login-state
     * listener, disconnects the location client if it exists and disconnects the connector.
     */
    @Override
    protected void onDestroy() {
        Iterator<String> strIds = busesById.keys();
        while (strIds.hasNext()) {
            String vehicleId = strIds.next();
            VTLib.getSolraVex().removeLocationChainListener(vehicleId, mFirebaseVehiclesLocationChainListener);
            VTLib.getSolraVex().removeArrivalExitListener(vehicleId, mArivalExitListener);
        }
        VTLib.getSolraVex().removeLoginStateListener();
        if (locationHelper.googleApiClient != null)
            locationHelper.googleApiClient.disconnect();
        VTLib.getSolraVex().disconnect();
        super.onDestroy();
    }
    /**
     * Traffic is shown unless the preference "pref_disable_traffic_on_map" plus the stored gapn is
     * true. A marker tap selects the vehicle the marker manager maps it to, and returning false
     * keeps the map's default marker handling; a null or empty id selects nothing. The location
     * client connects only here, so its callbacks run after map is set.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        boolean blnTrafficMissing = false;
        map = googleMap;

        String strGAPN = preferences.getString("pref_gapn", "");
        blnTrafficMissing = preferences.getBoolean("pref_disable_traffic_on_map" + strGAPN, false);
        if (blnTrafficMissing) {
            map.setTrafficEnabled(false);
        } else {
            map.setTrafficEnabled(true);
        }

        markers.setMap(map);
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                showMapTypeDialog();
            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                String vehicleId = markers.getVehicleId(marker);
                selectVehicleById(vehicleId);
                return false;
            }
        });
        locationHelper.connect();
    }
    @Override
    protected void onPause() {
        // Unregister since the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                zoomReceiver);
        super.onPause();
    }

    /**
     * Answers the request made in connectionCallbacks; only the first result, fine location,
     * decides whether a fix is requested, and other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 200) {
            permissionGranted = grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
                locationHelper.requestLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listen for zoom-to-vehicle broadcasts while in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(zoomReceiver,
                new IntentFilter("event_zoom_to_vehcle"));
    }
    /**
     * One spinner row: inflates list_item_route into itself and shows its route name label in
     * white; vehicleId records which vehicle the row shows.
     */
    private class RouteItemView extends LinearLayout {
        TextView routeNameView = null;
        String vehicleId;

        public RouteItemView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.list_item_route, this);
            routeNameView = (TextView) findViewById(R.id.txtRouteName);
            routeNameView.setTextColor(Color.WHITE);

        }
    }
    /**
     * Reads the activity's vehicles array directly, so notifyDataSetChanged after the array
     * changes is what refreshes the rows; a null or empty array gives no rows.
     */
    private class VehicleAdapter extends BaseAdapter {

        private Context context;

        VehicleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (vehicles == null) {
                return 0;
            }
            return vehicles.length();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each call builds a new row from vehicles[position], setting its id and the route name
         * padded with spaces beside the car icon; a vehicle missing id or route leaves the name
         * blank.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RouteItemView itemView = new RouteItemView(context, null);
            try {
                JSONObject vobj = vehicles.getJSONObject(position);
                itemView.vehicleId = vobj.getString("id");
                String name = vobj.getString("route");
                itemView.routeNameView.setText(String.format("   %s", name));
                itemView.routeNameView.setCompoundDrawablesWithIntrinsicBounds
                        (R.drawable.car_green_32,
                        0, 0, 0);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return itemView;
        }
    }
}
