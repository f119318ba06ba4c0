/*
 * Callback pair that receives vehicle JSON objects keyed by integer, along with id and URL
 * strings, or else an error message.
 */
package com.solravex.vtlib;

import java.util.HashMap;

import org.json.JSONObject;

public interface VehicleEventListener {
    void onData(String strId, String strUrl, HashMap<Integer, JSONObject> hmVehicles);

    void onError(String error);

}
