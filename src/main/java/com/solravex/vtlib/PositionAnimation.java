/*
 * Base for a Runnable that moves a marker between two positions. Subclasses supply run, while this
 * class holds the endpoints, the start time, the starting zoom and a duration that updateTimestamp
 * derives from the gap between location timestamps.
 */
package com.solravex.vtlib;

import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;

public abstract class PositionAnimation implements Runnable {
    LatLng startPosition, endPosition;
    long startTime, lastTimestamp = 0;
    float zoom = 16.0f;

    public long getDuration() {
        return duration;
    }

    /**
     * The duration becomes the gap since the previous timestamp, 50 ms when that gap is zero or
     * negative, and at most 10000 ms. For example, last 1000 and current 4000 give 3000. A first
     * call, while lastTimestamp is still 0, gets the cap for any timestamp over 10000.
     */
    public void updateTimestamp(long lngCurrentLocTimestamp) {
        Log.v("PositionAnimation", " lngCurrentLocTimestamp " + lngCurrentLocTimestamp + " , lngLastLocTimestamp " + this.lastTimestamp);
        long difference = lngCurrentLocTimestamp - this.lastTimestamp;
        if (difference <= 0) difference = 50;
        long time = (difference > 10000) ? (long) 10000 : difference;
        this.duration = time;
        this.lastTimestamp = lngCurrentLocTimestamp;
    }

    public void setDuration(long duration) {

        this.duration = duration;
    }

    private long duration = 3000;
    Interpolator interpolator = new LinearInterpolator();
}
