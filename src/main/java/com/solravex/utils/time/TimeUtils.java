package com.solravex.utils.time;

import android.text.format.DateUtils;

/**
 * Time checks of the tracking events.
 */
public class TimeUtils {

    /** True for an event time of today, not in the future. */
    public static boolean isRecent(long epochMillis) {
        return epochMillis <= System.currentTimeMillis() && DateUtils.isToday(epochMillis);
    }
}
