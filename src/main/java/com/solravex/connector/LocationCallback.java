package com.solravex.connector;

import org.json.JSONObject;

public interface LocationCallback {
	/**
	 * vehiclesInfo maps each vehicle id to its chain of locations ("l1", "l2", ...).
	 */
	public void onLocations(JSONObject vehiclesInfo);
	public void onError(String error);
}
