package com.solravex.connector;

public interface LoginStateCallback {
	/**
	 * isOn is true while the vehicle's driver is signed in (DLin/<vehicleId>).
	 */
	public void onVehicleStateChanged(String vehicleId, boolean isOn);
}
