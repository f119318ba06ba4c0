package com.solravex.connector;

import java.util.ArrayList;

public interface RoutesCallback {
	/**
	 * loadRoute passes its route id as vehicleId and its trip type as vehicleType.
	 */
	public void onRoutes(String vehicleId, int vehicleType, ArrayList routes);

	public void onError(String errorMessage);
}
