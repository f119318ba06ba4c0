package com.solravex.vtlib;

/**
 * Not called when the report fetch fails or no ETA can be computed.
 */
public interface EtaCallback
{
    public void onEtaReady(String routeId, String stopId, long eta);
    // implement this abstract method to receive the eta calculated for the request
    // the stopId in the callback is the stop id of the request the eta was calculated for
}
