/*
 * Static entry point of the library. It holds the first context and single instances of the HTTP
 * client, preferences wrapper, server connector and alert parser. Its helpers read and write user
 * settings and alert stop selections in preferences. Most stored keys end with the current gapn,
 * so values are kept apart per gapn; stop selections also append the vehicle id and a direction
 * digit, 0 for pickup and 1 for drop. init should run first, since several helpers use mAppPref
 * directly instead of the lazy getters.
 */
package com.solravex.vtlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solravex.common.ajax.AjaxClient;
import com.solravex.connector.SolraVexConnector;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VTLib
{
    public static final String TAG = VTLib.class.getSimpleName();

    private static AjaxClient mAjax = null;
    private static SolraVexConnector mSolraVexConnector = null;
    private static AppPreferences mAppPref = null;
    /**
     * The lazy getters below build their instances from this context.
     */
    private static Context mContext = null;
    private static AlertMessage mAlertManager = null;
    static boolean mblnAdminMode = false;

    /**
     * Keys of the alert JSON that AlertMessage reads; ROUTE carries the direction letter.
     */
    public static final String VEHICLE_ID = "deid";
    public static final String STOP_ID = "stop";
    public static final String STOP_NAME = "name";
    public static final String TIME = "time";
    public static final String FIL = "fil";
    public static final String REACHED = "reached";
    public static final String ROUTE_NAME = "routename";
    public static final String ROUTE = "route";

    public static final String PICKUP_POINT_NAME = "pickuppointname";
    public static final String PICKUP_POINT_ID = "pickuppointid";
    public static final String DROP_POINT_NAME = "droppointname";
    public static final String DROP_POINT_ID = "droppointid";

    public static final String PICKUP_START = "pickupstart";
    public static final String PICKUP_APPROACH = "pickupapproach";
    public static final String DROP_START = "dropstart";
    public static final String DROP_APPROACH = "dropapproach";

    /**
     * Intent extra names; AlertNotifier writes the ZOOMTO and SHOWONLY values with the same
     * literal strings.
     */
    public static final String EXTRA_ROUTE_NAME = "ExtraRouteName";
    public static final String EXTRA_ROUTE_ID = "ExtraRouteId";
    public static final String EXTRA_ZOOM_TO = "ZOOMTO";
    public static final String EXTRA_SHOW_ONLY = "SHOWONLY";
    public static final String EXTRA_USER_ID = "USERID";
    public static final String EXTRA_PICKUP_DROP_POINTS = "PICKUPDROPPOINTS";
    public static final String EXTRA_GAPN = "GAPN";

    /**
     * Preference key prefixes: each is followed by the gapn, and the stop selection also by
     * vehicle id and direction digit.
     */
    public static final String USER_PREF_STOPS_SELECTED_FOR_ALERT = "pref_alert_stops";
    public static final String USER_PREF_DISABLE_ALERT_SOUND = "pref_disable_alerts_sound";
    public static final String USER_PREF_DISABLE_ALERT_VIBRATE = "pref_disable_alerts_vibrate";
    public static final String USER_PREF_DISABLE_TRAFFIC_ON_MAP= "pref_disable_traffic_on_map";
    public static final String USER_PREF_PICKUP_DROP_POINTS= "pref_pickup_drop_point";
    /**
     * Alert field holding the name of a raw sound resource.
     */
    public static final String NOTIFICATION_SOUND_FILE = "SOUND_URL";

    public static void init(Context context)
    {
        // Only the first call initializes, so later contexts are ignored and the image loader is
        // configured once.
        if (mContext != null)
            return;

        mContext = context;

        if (mAjax == null)
            mAjax = new AjaxClient(mContext);

        if (mAppPref == null)
            mAppPref = new AppPreferences(mContext);

        if (mSolraVexConnector == null)
            mSolraVexConnector = new SolraVexConnector(mContext);

        if (mAlertManager == null)
            mAlertManager = new AlertMessage(mContext);

        // Images load as ARGB_8888 and are cached in memory and on disk by default.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(config);
    }

    public static void setAdminMode(boolean blnAdminMode)
    {
        mblnAdminMode = blnAdminMode;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    synchronized public static AjaxClient getAjax()
    {
        if (mAjax == null)
            mAjax = new AjaxClient(mContext);
        return mAjax;
    }

    synchronized public static AppPreferences getAppPref()
    {
        if (mAppPref == null)
            mAppPref = new AppPreferences(mContext);
        return mAppPref;
    }

    synchronized public static SolraVexConnector getSolraVex()
    {
        if (mSolraVexConnector == null)
            mSolraVexConnector = new SolraVexConnector(mContext);
        return mSolraVexConnector;
    }

    synchronized public static AlertMessage getAlertManager()
    {
        if (mAlertManager == null)
            mAlertManager = new AlertMessage(mContext);
        return mAlertManager;
    }

    /**
     * setGAPN and the user id helpers use mAppPref directly, so they depend on init having run.
     */
    public static void setGAPN(String gapn)
    {
        mAppPref.putString("pref_gapn", gapn);
    }

    public static String getGAPN()
    {
        return mAppPref.getString("pref_gapn", "");
    }

    public static void setUserId(String userId)
    {
        String gapnPref = mAppPref.getString("pref_gapn", "");
        // The user id is stored per gapn, so set the gapn first: with gapn "g1" the key is
        // "pref_user_idg1".
        mAppPref.putString("pref_user_id" + gapnPref, userId);
    }

    public static String getUserId()
    {
        String gapnPref = mAppPref.getString("pref_gapn", "");
        return mAppPref.getString("pref_user_id" + gapnPref, "");
    }

    synchronized public static String getSelectedAlertStopIds(String gapn, String deid)
    {
        JSONObject stopIds = new JSONObject();

        try {
            // Each direction's stored selection is nested under "p" or "d". When nothing is stored
            // or the text is not a JSON object, the constructor throws and that key is left out,
            // so a user with only a pickup selection gets {"p":{...}}.
            stopIds.put("p",new JSONObject(getAppPref().getString(USER_PREF_STOPS_SELECTED_FOR_ALERT+gapn+deid+"0", "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            stopIds.put("d",new JSONObject(getAppPref().getString(USER_PREF_STOPS_SELECTED_FOR_ALERT+gapn+deid+"1", "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stopIds.toString();
    }

    synchronized public static void applySettings(String settings)
    {
        try {
            JSONObject settingsObject = new JSONObject(settings);
            String gapnPref = mAppPref.getString("pref_gapn", "");

            // Settings are saved only under a non-empty gapn, and all three are read before any
            // write, so input missing any key saves none of them.
            if (gapnPref.length() > 0) {
                boolean blnDisableSound = settingsObject.getBoolean(USER_PREF_DISABLE_ALERT_SOUND);
                boolean blnDisableVibrate = settingsObject.getBoolean(USER_PREF_DISABLE_ALERT_VIBRATE);
                boolean blnTrafficOnMap = settingsObject.getBoolean(USER_PREF_DISABLE_TRAFFIC_ON_MAP);
                mAppPref.putBoolean(USER_PREF_DISABLE_TRAFFIC_ON_MAP + gapnPref,blnTrafficOnMap);
                mAppPref.putBoolean(USER_PREF_DISABLE_ALERT_SOUND + gapnPref,blnDisableSound);
                mAppPref.putBoolean(USER_PREF_DISABLE_ALERT_VIBRATE + gapnPref,blnDisableVibrate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    synchronized public static String getSettings()
    {
        JSONObject settings = new JSONObject();
        String gapnPref = mAppPref.getString("pref_gapn", "");
        // With no gapn the result is "{}"; unset values read as false.
        if (gapnPref.length() > 0) {
            boolean blnDisableAlertSound = mAppPref.getBoolean(USER_PREF_DISABLE_ALERT_SOUND + gapnPref, false);
            boolean blnDisableAlertVibrate = mAppPref.getBoolean(USER_PREF_DISABLE_ALERT_VIBRATE + gapnPref, false);
            boolean blnDisableTrafficOnMap = mAppPref.getBoolean(USER_PREF_DISABLE_TRAFFIC_ON_MAP + gapnPref, false);

            try {
                settings.put(USER_PREF_DISABLE_ALERT_VIBRATE, blnDisableAlertVibrate);
                settings.put(USER_PREF_DISABLE_ALERT_SOUND, blnDisableAlertSound);
                settings.put(USER_PREF_DISABLE_TRAFFIC_ON_MAP,blnDisableTrafficOnMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return settings.toString();
    }

    /**
     * Seeds alert stop selections from an admin report. For each vehicle and direction with no
     * stored selection, the vehicle's stop in "s" becomes the selection if the lookup has a name
     * for it. Selections already stored are left unchanged.
     */
    synchronized  public static void saveStopsSetByAdmin(JSONArray fullReport, Map<String,Map> stopNamesLookup)
    {
        String gapnPref = mAppPref.getString("pref_gapn", "");

        for (int i=0; i<fullReport.length(); i++) {
            try {
                JSONObject vehicleReport = fullReport.getJSONObject(i);
                // A report without "i", or whose "s" is not an object, throws, and only that
                // vehicle is skipped.
                String deid = vehicleReport.getString("i");

                if (vehicleReport.has("s")) {
                    JSONObject nextStops = vehicleReport.getJSONObject("s");
                    String preference = mAppPref.getString(USER_PREF_STOPS_SELECTED_FOR_ALERT + gapnPref + deid + "0", "");

                    if (preference.isEmpty() && nextStops.has("p") && stopNamesLookup.containsKey("p"))
                        saveStopJsonString(gapnPref,deid,0,nextStops,(ArrayList) stopNamesLookup.get("p"));

                    preference = mAppPref.getString(USER_PREF_STOPS_SELECTED_FOR_ALERT+gapnPref+deid+"1","");
                    if (preference.isEmpty() && nextStops.has("d") && stopNamesLookup.containsKey("d"))
                        saveStopJsonString(gapnPref,deid,1,nextStops,(ArrayList) stopNamesLookup.get("d"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void saveStopJsonString(String gapnPref,String deid,int type,JSONObject nextStops,ArrayList stopNamesLookup)
    {
        JSONObject stop = new JSONObject();
        try {
            // type 0 reads the "p" stop and 1 the "d" stop, and the same digit ends the preference
            // key.
            String stopId = nextStops.getString(type == 0 ? "p":"d");
            String stopName = getStopName(stopId,stopNamesLookup);
            // A stop with no name in the lookup is not saved, so a later report can still seed it.
            if (!stopName.isEmpty()) {
                JSONObject stopId_name = new JSONObject();
                stopId_name.put("id", stopId);
                stopId_name.put("tag", stopName);
                // Stored as {stopId: {"id": stopId, "tag": name}}, the shape whose keys
                // AlertMessage tests with has(stopId).
                stop.put(stopId, stopId_name);
                mAppPref.putString(USER_PREF_STOPS_SELECTED_FOR_ALERT + gapnPref + deid + type, stop.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the "tag" of the first lookup entry whose "id" equals stopId, or an empty string
     * when none matches. Entries without "tag" are skipped, and one with a tag but no id is
     * printed and skipped.
     */
    private static String getStopName(String stopId,ArrayList stopNamesLookup)
    {
        if (stopNamesLookup != null && stopNamesLookup.size() != 0) {
            for (int i = 0; i < stopNamesLookup.size(); i++) {
                Map stopsHashtable = (Map) stopNamesLookup.get(i);
                JSONObject stop = new JSONObject(stopsHashtable);
                if (stop.has("tag")) {
                    try {
                        String stopName = stop.getString("tag");
                        if (stop.getString("id").compareTo(stopId) == 0)
                            return stopName;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

    public static void showNotification(Context context, JSONObject alertObject)
    {
        // A new notifier is made for each call, bound to the given context rather than the one
        // from init.
        AlertNotifier alertNotifier = new AlertNotifier(context);
        alertNotifier.showAlert(alertObject);
    }
}
