package com.garnedor.intellinectsschool.intellitestschool.utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for items the servers date with a Unix timestamp (seconds since 1970).
 */
public class Util {

    /** The day as "dd-MM-yyyy", e.g. "05-03-2026". */
    public static String getDateFromTimestamp(long timestamp) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date(timestamp * 1000L));
    }

    public static int getYearFromTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000L);
        return calendar.get(Calendar.YEAR);
    }

    /** The short name of a month counted from 0 (January), e.g. "Mar" for 2. */
    public static String getMonthFrom(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month];
    }
}
