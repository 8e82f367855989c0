package com.daldevel.f4c.processor.util;

import org.a.a.b_2;
import org.a.a.g;

public class TimeFormatter {

	public static String format(long time) {
		b_2 now = new b_2();
		b_2 param = new b_2(time);
		long interval = g.a(param, now).c();
		String formatted;
		if (Math.abs(interval) < 1) {
			formatted = getPeriodPrefix(param);
		} else {
			formatted = param.a("" + getPeriodPrefix(param));
		}
		return formatted;
	}

	private static String getPeriodPrefix(b_2 datetime) {
		int hour = datetime.e();
		String prefix;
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
		return prefix + " " + datetime.a("");
	}

}
