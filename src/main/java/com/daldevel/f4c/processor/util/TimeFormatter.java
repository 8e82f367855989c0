/*
 * Formats a timestamp relative to now. Within a day it gives the period prefix and time; otherwise
 * it uses a date pattern whose text ends with that same prefix string.
 */
package com.daldevel.f4c.processor.util;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class TimeFormatter {

	public static String format(long time) {
		DateTime now = new DateTime();
		DateTime date = new DateTime(time);
		// daysBetween counts whole days, so times under 24 hours apart give 0 even across
		// midnight; future times give negative counts, hence abs.
		long interval = Days.daysBetween(date, now).getDays();
		String formatted;
		if (Math.abs(interval) < 1) {
			formatted = getPeriodPrefix(date);
		} else {
			// The prefix text becomes part of the Joda pattern, so any letters in it are read as
			// pattern symbols.
			formatted = date.toString("" + getPeriodPrefix(date));
		}
		return formatted;
	}

	private static String getPeriodPrefix(DateTime datetime) {
		int hour = datetime.getHourOfDay();
		String prefix;
		// Hour bands: 18-23, 13-17, 11-12, 5-10 and 0-4.
		if (hour >= 18) {
			prefix = "";
		} else if (hour >= 13) {
			prefix = "";
		} else if (hour >= 11) {
			prefix = "";
		} else if (hour >= 5) {
			prefix = "";
		} else {
			prefix = "";
		}
		return prefix + " " + print(datetime, "");
	}

	/** The pattern literals are blank in this build; a blank pattern prints nothing instead of throwing. */
	private static String print(DateTime datetime, String pattern) {
		return pattern.isEmpty() ? "" : datetime.toString(pattern);
	}

}
