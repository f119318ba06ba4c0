package com.solravex.vtlib;

/**
 * A vehicle's last arrival at (type 1) or exit from (type 2) a stop, at time eta (epoch ms).
 */
public class EtaInfo {
    public final String stopId;
    public final long eta;
    public final int type;

    public EtaInfo(String stopId, long eta, int type) {
        this.stopId = stopId;
        this.eta = eta;
        this.type = type;
    }
}
