/*
 * Reports a connection's result: denied, or ready with an admin flag.
 */
package com.solravex.connector;

public interface ConnectionCallback {
	public void onAccessDenied();

	public void onReady(boolean isAdmin);
}
