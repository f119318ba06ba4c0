/*
 * Turns a vehicle alert JSON into a notification title and text, and decides whether the user
 * picked the alert's stop. parseMessage reads the alert fields. For a complete alert it builds an
 * inner AlertDetails, which loads that vehicle and direction's stored stop selection into
 * alertStops along with the sound and vibrate preferences. The results stay in fields that the
 * getters return. One instance is shared through VTLib.getAlertManager, so the getters reflect
 * whichever parseMessage call ran last.
 */
package com.solravex.vtlib;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertMessage
{
    protected Context context;
    private String pickupLabel;
    private String dropLabel;
    private String title;
    private String text;
    private AppPreferences preferences;
    private boolean soundDisabled;
    private boolean vibrateEnabled;
    private boolean stopSelected = false;
    private String gapn;

    private JSONObject alertStops;
    private JSONObject stopRoutes = new JSONObject();

    AlertMessage(Context context)
    {
        this.context = context;
        this.pickupLabel = this.context.getString(R.string.PickupBus);
        this.dropLabel = this.context.getString(R.string.DropBus);
        this.preferences = VTLib.getAppPref();
        // gapn is read once here, so later changes to pref_gapn never reach the preference keys
        // this instance builds.
        this.gapn = preferences.getString("pref_gapn", "");
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Title, text, stopSelected and the flags are assigned only when deid, route and fil are all
     * present. Otherwise stopSelected is cleared and the rest keep the values from the last
     * complete alert.
     */
    void parseMessage(JSONObject alertObject)
    {
        // Each field stays null when its key is absent or getString fails; the failure is only
        // printed.
        String vehicleId = null;
        if (alertObject.has(VTLib.VEHICLE_ID)) {
            try {
                vehicleId = alertObject.getString(VTLib.VEHICLE_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String stopId = null;
        if (alertObject.has(VTLib.STOP_ID)) {
            try {
                stopId = alertObject.getString(VTLib.STOP_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String stopName = null;
        if (alertObject.has(VTLib.STOP_NAME)) {
            try {
                stopName = alertObject.getString(VTLib.STOP_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String time = null;
        if (alertObject.has(VTLib.TIME)) {
            try {
                time = alertObject.getString(VTLib.TIME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String direction = null;
        // The route key carries the direction, "p" for pickup or "d" for drop, not a route name.
        if (alertObject.has(VTLib.ROUTE)) {
            try {
                direction = alertObject.getString(VTLib.ROUTE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String eventCode = null;
        if (alertObject.has(VTLib.FIL)) {
            try {
                eventCode = alertObject.getString(VTLib.FIL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (vehicleId != null && direction != null && eventCode != null) {
            // AlertDetails replaces alertStops with this vehicle and direction's selection, so it
            // must be built before the has check on the next line; otherwise the check would test
            // the previous alert's stops.
            AlertDetails alertDetails = new AlertDetails(vehicleId,direction,eventCode);
            stopSelected = alertStops.has(stopId);
            // A direction other than "d" or "p" leaves title as the previous alert set it.
            // Example: direction "p" with fil "l" gives the pickup label, the route name and "has
            // reached".
            if (direction.compareTo("d") == 0)
                title = dropLabel + " " + alertDetails.getRouteName() + " " + alertDetails.getStatusText();
            else if (direction.compareTo("p") == 0)
                title = pickupLabel + " " + alertDetails.getRouteName() + " " + alertDetails.getStatusText();
            // If the alert has no name, text is null, or "null @ " plus the time when a time
            // exists, by Java string concatenation.
            text = stopName;
            if (time != null && !time.isEmpty())
                text += " @ " + time;

            this.soundDisabled = alertDetails.isSoundDisabled();
            this.vibrateEnabled = alertDetails.isVibrateEnabled();
        } else {
            stopSelected = false;
        }
    }

    public String getText()
    {
        return this.text;
    }

    boolean isSoundEnabled()
    {
        return !this.soundDisabled;
    }

    boolean isVibrateEnabled()
    {
        return this.vibrateEnabled;
    }

    public boolean isStopSelected()
    {
        return this.stopSelected;
    }

    /**
     * Per-alert view of vehicle, direction and event code; its constructor also reads the user's
     * preferences, so one is built per complete alert.
     */
    private class AlertDetails
    {
        String eventCode;
        String direction;
        String stopId;
        boolean soundDisabled;
        boolean vibrateDisabled;

        AlertDetails(String vehicleId, String direction, String eventCode)
        {
            this.eventCode = eventCode;
            this.direction  = direction;
            int childId = -1;

            if (this.direction.compareTo("p") == 0)
                childId = 0;
            else if (this.direction.compareTo("d") == 0)
                childId = 1;

            // childId is the direction digit of the key: 0 for pickup, 1 for drop, -1 otherwise.
            // Example: gapn "g1", vehicle "42", pickup reads "pref_alert_stopsg1420".
            String stopPref = VTLib.getAppPref().getString(VTLib.USER_PREF_STOPS_SELECTED_FOR_ALERT + gapn + vehicleId + childId, "");

            soundDisabled = preferences.getBoolean(VTLib.USER_PREF_DISABLE_ALERT_SOUND + gapn, false);
            vibrateDisabled = preferences.getBoolean(VTLib.USER_PREF_DISABLE_ALERT_VIBRATE + gapn, false);
            this.stopId = vehicleId;

            // alertStops is cleared, then filled only when a selection is stored for this
            // vehicle and direction.
            alertStops = new JSONObject();
            if (stopPref.length() > 0) {
                try {
                    // A stored value that is not a JSON object leaves alertStops empty, so the
                    // alert counts as unselected.
                    alertStops = new JSONObject(stopPref);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * "f" gives started, "i" arriving, "l" reached for pickup but arriving otherwise; any
         * other code gives an empty phrase.
         */
        private String getStatusText()
        {
            String strText = "";

            switch(eventCode)
            {
                case "f":
                    strText = "has started from";
                    break;

                case "l":
                    if (this.direction.compareTo("p") == 0)
                        strText = "has reached";
                    else
                        strText = "is arriving";
                    break;

                case "i":
                    strText = "is arriving";
                    break;
            }
            return strText;
        }

        /**
         * Looks up stopRoutes under the vehicle id held in stopId; a missing entry or a parse
         * failure gives an empty name.
         */
        private String getRouteName()
        {
            String routeName = "";
            if (stopRoutes != null && stopRoutes.length() != 0) {
                if (stopRoutes.has(this.stopId)) {
                    try {
                        JSONObject stopDetails = stopRoutes.getJSONObject(stopId);
                        routeName = stopDetails.getString("route");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return routeName;
        }

        boolean isSoundDisabled()
        {
            return soundDisabled;
        }

        boolean isVibrateEnabled()
        {
            return !vibrateDisabled;
        }
    }
}
