package com.solravex.connector;

import java.util.HashMap;

public interface VehiclesCallback {
	/**
	 * buses is the organisation's Data/Vehicles node, or null when it is empty.
	 */
	public void onVehiclesLoaded(HashMap<String, Object> buses);
}
