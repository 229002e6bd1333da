/*
 * Keeps a calendar date as separate month, day and year numbers with no time of day. It can be
 * built from a Date, from three numbers, or from "month/day/year" text, and it compares year
 * first, then month, then day.
 */
package TalveLio.misc;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class miscCalDate {
    private static final String SEPARATOR = "/";
    private static final String DATE_PARSE_MSG = "Could not parse the date: ";

    /**
     * month runs 1 to 12; the numeric constructor stores all three values without range checks.
     */
    private int month, day, year;

    public miscCalDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is zero-based, so add one to store March as 3, as written.
        this.month = cal.get(Calendar.MONTH) + 1;
        this.day = cal.get(Calendar.DAY_OF_MONTH);
        this.year = cal.get(Calendar.YEAR);
    }

    public miscCalDate(int month, int day, int year) {
        this.month = month;
        this.day = day;
        this.year = year;
    }

    /**
     * Text before the first slash is the month, text between the slashes is the day, and the rest
     * is the year, each read with miscNumUtils.parseFirstInt.
     */
    public miscCalDate(String dateStr) throws ParseException {
        if (dateStr == null) throw new ParseException(DATE_PARSE_MSG + dateStr, 0);
        int firstSlash = dateStr.indexOf(SEPARATOR);
        // The error offset here is -1, because it is the failed indexOf result.
        if (firstSlash < 0) throw new ParseException(DATE_PARSE_MSG + dateStr, firstSlash);
        int secondSlash = dateStr.indexOf(SEPARATOR, firstSlash + 1);
        if (secondSlash < 0) throw new ParseException(DATE_PARSE_MSG + dateStr, secondSlash);
        month = miscNumUtils.parseFirstInt(dateStr.substring(0, firstSlash));
        day = miscNumUtils.parseFirstInt(dateStr.substring(firstSlash + 1, secondSlash));
        year = miscNumUtils.parseFirstInt(dateStr.substring(secondSlash + 1));
    }

    /**
     * Compares year, then month, then day, so two equal dates give false.
     */
    public boolean before(miscCalDate d) {
        if (year < d.getYear()) return true;
        if (year == d.getYear()) {
            if (month < d.getMonth()) return true;
            if (month == d.getMonth()) {
                if (day < d.getDay()) return true;
            }
        }
        return false;
    }

    public boolean after( miscCalDate d ) {
        return d.before( this );
    }

    /**
     * The argument is cast to miscCalDate, so any other type throws ClassCastException; equal
     * dates return 0.
     */
    public int compareTo( Object d ) {
        if( before( ( miscCalDate ) d) ) {
            return -1;
        } else if( after( ( miscCalDate ) d) ) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Takes a miscCalDate argument, so it overloads equals rather than overriding it; a call
     * through an Object reference uses Object.equals instead.
     */
    public boolean equals( miscCalDate d ) {
        if( year == d.getYear() && month == d.getMonth() && day == d.getDay() ) {
            return true;
        }
        else {
            return false;
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String toString() {
        // No zero padding is added, so month 3, day 7 and year 5 give "3/7/5", which the string
        // constructor can read back.
        return month + SEPARATOR + day + SEPARATOR + year;
    }
}
