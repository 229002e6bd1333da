/*
 * Computes whole years between a start date and an end date that defaults to now. The text
 * constructor parses the start date first, and an unreadable or missing one becomes null. getAge
 * subtracts the calendar years, then takes one away when the end's month and day fall before the
 * start's.
 */
package TalveLio.misc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Age in whole years from a start date (a birth date, or a hire date) to today or to a given
 * end date. A birth date given as text may be mm/dd/yyyy or yyyy-mm-dd. A missing or unreadable
 * date gives an age of 0.
 */
public class PCLAgeCalc
{
	private Date startDate;
	private Date endDate;

	public PCLAgeCalc(Date startDate)
	{
		this(startDate, new Date());
	}

	public PCLAgeCalc(Date startDate, Date endDate)
	{
		this.startDate = startDate;
		// A null end date means the current moment.
		this.endDate = (endDate == null) ? new Date() : endDate;
	}

	public PCLAgeCalc(String startDate)
	{
		this(parse(startDate), new Date());
	}

	private static Date parse(String value)
	{
		if (value == null) return null;
		value = value.trim();
		// Any slash selects MM/dd/yyyy; strict parsing rejects values such as month 13, which
		// yields null and so an age of 0.
		String pattern = value.indexOf('/') >= 0 ? "MM/dd/yyyy" : "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setLenient(false);
		try {
			return sdf.parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * @return the number of whole years from the start date to the end date
	 */
	public int getAge()
	{
		if (startDate == null) return 0;
		Calendar start = new GregorianCalendar();
		start.setTime(startDate);
		Calendar end = new GregorianCalendar();
		end.setTime(endDate);
		int age = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
		// A start in month 5 and an end in month 4 of the next year give 1 - 1 = 0; the same month
		// and day counts as a full year.
		if (end.get(Calendar.MONTH) < start.get(Calendar.MONTH)
				|| (end.get(Calendar.MONTH) == start.get(Calendar.MONTH)
					&& end.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}
}
