/*
 * Wraps the Google Play services fused location provider for one activity. startTracking stores
 * the listener and builds a GoogleApiClient with the caller's connection callbacks, but only when
 * Play services are usable. connect then connects that client, and requestLocation subscribes the
 * stored listener once the client is connected. The request's priority depends on which device
 * providers are on: GPS gives high accuracy, the network provider alone gives balanced power, and
 * with neither on a dialog offers the location settings screen. The application context serves the
 * client and the LocationManager, while the activity hosts each dialog.
 */
package com.solravex.vtlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class FusedGpsTracker {
    private Context context;
    private Activity activity;

    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;

    LocationListener locationListener;
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener;

    /**
     * Keeps the activity for dialogs and the settings intent, and its application context for
     * services. The callbacks are only attached later, when startTracking builds the client.
     */
    public FusedGpsTracker(Activity activity, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;

    }

    /**
     * Rebuilt on every requestLocation call, so the priority picked there always replaces the last
     * one. Updates are asked for every 10 s, accepted as often as every 5 s, and posted only after
     * a move of at least 10 m.
     */
    private void createLocationRequest(int priority) {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(priority);
        /*
        Minimum distance displacement for which location update is posted.
         */
        locationRequest.setSmallestDisplacement((float) 10.0);
    }


    /**
     * Verify the level of Google Play services APK availability
     * on this device.
     *
     * @return {@code true} if Google Play services is available
     * {@code false} if Google Play services is unavailable or out of date.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS counts as unavailable. For user-resolvable ones the
        // platform's error dialog is shown on the activity with request code 0, but false is still
        // returned, so startTracking builds no client.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result,
                        0).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Connects the client built by {@link #startTracking(LocationListener)}.
     */
    public void connect() {
        // Does nothing unless startTracking built the client first. It is only built when Play
        // services are available.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    public void startTracking(LocationListener locationListener) {

        // Stored even when Play services are missing, because requestLocation passes it to the
        // fused provider.
        this.locationListener = locationListener;

        if (checkPlayServices()) {
            // Built but not connected: connect must follow, and the callbacks given to the
            // constructor receive the outcome.
            googleApiClient = new GoogleApiClient.Builder(this.context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this.connectionCallbacks)
                    .addOnConnectionFailedListener(this.connectionFailedListener)
                    .build();
        }
    }

    /**
     * Location permission isn't checked here, so the caller must hold it first, for example
     * through PermissionHelper. Without it, requestLocationUpdates throws a SecurityException,
     * which the catch below only prints.
     */
    @SuppressWarnings({"MissingPermission", "WeakerAccess"})
    public void requestLocation() {


        // Without a connected client the method returns silently, so calls made before the
        // connection succeeds request nothing.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            //googleApiClient should be connected for requestLocationUpdates to work.
            try {
                LocationManager locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);

// getting GPS status
                boolean isGPSEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                Log.d("FusedGPSTracker", "isNetworkEnabled " + isNetworkEnabled +
                        " isGPSEnabled " + isGPSEnabled);


                // GPS takes precedence when both providers are on.
                if (isGPSEnabled) {
                    createLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            googleApiClient, locationRequest, locationListener);
                    Log.d("FusedGPSTracker", "Location PRIORITY_HIGH_ACCURACY ");
                } else if (isNetworkEnabled) {
                    createLocationRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            googleApiClient, locationRequest, locationListener);
                    Log.d("FusedGPSTracker", "Location PRIORITY_BALANCED_POWER_ACCURACY: ");
                } else {
                    // With neither provider on, no updates are requested; the user is offered the
                    // settings screen instead.
                    showGpsDialog();
                }
            } catch (Exception e) {
                // Every failure is only printed, and the caller gets no signal that updates were
                // not requested.
                e.printStackTrace();
            }
        }

    }

    /**
     * Public, so callers can show it directly; it needs a live activity, because both the dialog
     * and the settings intent use it.
     */
    public void showGpsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                activity);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog
                .setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Opens the system location-source settings. Nothing here requests
                        // location again when the user returns.
                        activity.startActivity(intent);
                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }
}
