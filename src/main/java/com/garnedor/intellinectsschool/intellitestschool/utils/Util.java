package com.garnedor.intellinectsschool.intellitestschool.utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for epoch-millisecond timestamps, in the device's time zone.
 */
public class Util {

    /** The date as "dd-MM-yyyy": day first, then the 1-based month. */
    public static String getDateFromTimestamp(long timestamp) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date(timestamp));
    }

    public static int getYearFromTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR);
    }

    /** The month's name for a 0-based index, e.g. 2 gives "March". */
    public static String getMonthFrom(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month];
    }
}
