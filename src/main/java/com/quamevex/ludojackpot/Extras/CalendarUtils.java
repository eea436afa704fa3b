package com.quamevex.ludojackpot.Extras;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text conversions in the device time zone. Patterns are read with English names, so month
 * and AM/PM texts do not depend on the device language.
 */
public class CalendarUtils {

    /**
     * Rewrites date text from one pattern into another, e.g. "2024-03-05T14:30:00" with
     * "yyyy-MM-dd'T'HH:mm:ss" to "dd MMM hh:mm a" gives "05 Mar 02:30 PM". Unreadable text gives "".
     */
    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /**
     * The moment the date text names, in milliseconds since the epoch (0 when unreadable).
     */
    public static long changeGivenDateToMillies(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The given moment as text in the pattern, e.g. "hh:mm a" for a chat message's time.
     */
    public static String getChatCurrentTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }
}
