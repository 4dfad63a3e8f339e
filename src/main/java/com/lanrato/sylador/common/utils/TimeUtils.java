package com.lanrato.sylador.common.utils;

import java.util.Calendar;

/**
 * Date checks on millisecond times.
 */
public class TimeUtils {

    /** The time falls on today's date (in the device's time zone). */
    public static boolean isToday(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
