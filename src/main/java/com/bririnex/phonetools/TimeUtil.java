/*
 * Builds Time values for today's date at a given hour and minute, with seconds set to zero.
 */
package com.bririnex.phonetools;

import android.text.format.Time;

public class TimeUtil {
	public static Time convertStringHourToTime(String pHourValue) {
		int programedHour = Integer.valueOf(pHourValue.substring(0, 2));
		int programedMinuted;
		// Minutes are read as "HH:MM" first; a four-character "HHMM" such as "0830" makes
		// substring(3, 5) throw, so minutes come from positions 2 to 4.
		try {
			programedMinuted = Integer.valueOf(pHourValue.substring(3, 5));
		} catch (Exception e) {
			programedMinuted = Integer.valueOf(pHourValue.substring(2, 4));
		}

		Time resultTime = new Time();
		resultTime.setToNow();
		resultTime.set(0, programedMinuted, programedHour, resultTime.monthDay,
				resultTime.month, resultTime.year);
		resultTime.normalize(false);
		return resultTime;
	}

	public static Time convertIntegerHourToTime(int pHourValue, int pMinuteValue) {
		Time resultTime = new Time();
		resultTime.setToNow();
		resultTime.set(0, pMinuteValue, pHourValue, resultTime.monthDay,
				resultTime.month, resultTime.year);
		return resultTime;
	}
}
