package com.solravex.connector;

/**
 * Has no methods; SolraVexConnector only stores it in setStateListener.
 */
public interface StateListener {
}
