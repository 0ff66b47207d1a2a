/*
 * Turns a timestamp into the labels shown for one schedule day: a month-day string, a full date
 * string, and a relative word (Today, Tomorrow, Yesterday) or a localized weekday name. The
 * constructor formats both strings with LiveUtils' formatters. initDateDetail then compares the
 * day with LiveUtils' current date, and getDateDescription picks the label and sets the isToday
 * and isTomorrow flags. Instances pass between components as Parcelables that carry the computed
 * strings, not the timestamp.
 */
package com.norlelor.video.app.opr.live.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.sccngitv.rzd.R;

import java.util.Calendar;
import java.util.Date;

public class LivePlayDate implements Parcelable {
	private String date;
	private String eventDate;
	private String week;
	private boolean isToday = false;
	private boolean isTomorrow = false;

	public LivePlayDate(long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		date = LiveUtils.getMonthDayFormat().format(calendar.getTime());
		eventDate = LiveUtils.getDateFormat().format(calendar.getTime());
		initDateDetail(timeStamp);
	}

	/**
	 * convert dayOfWeek to the localized name of the week day
	 */
	private static String convertToWeekStr(int dayOfWeek, Context context) {
		// Calendar reports DAY_OF_WEEK as 1 to 7, so the empty default only guards against other
		// values.
		String weekStr = "";
		switch (dayOfWeek) {
			case Calendar.SUNDAY:
				weekStr = context.getString(R.string.a_oprlive_Sunday);
				break;
			case Calendar.MONDAY:
				weekStr = context.getString(R.string.a_oprlive_Monday);
				break;
			case Calendar.TUESDAY:
				weekStr = context.getString(R.string.a_oprlive_Tuesday);
				break;
			case Calendar.WEDNESDAY:
				weekStr = context.getString(R.string.a_oprlive_Wednesday);
				break;
			case Calendar.THURSDAY:
				weekStr = context.getString(R.string.a_oprlive_Thursday);
				break;
			case Calendar.FRIDAY:
				weekStr = context.getString(R.string.a_oprlive_Friday);
				break;
			case Calendar.SATURDAY:
				weekStr = context.getString(R.string.a_oprlive_Saturday);
				break;

			default:
		}

		return weekStr;
	}

	/**
	 * Only offsets -1, 0 and 1 get relative words. Any other offset, such as 3 days ahead or 2
	 * back, falls to the weekday name of the given calendar, with both flags false.
	 */
	private void getDateDescription(int diffDay, Calendar calendar) {
		Context appContext = AppRuntimeEnv.get().getApplicationContext();
		switch (diffDay) {
			case 1:
				isToday = false;
				isTomorrow = true;
				week = appContext.getString(R.string.a_oprlive_Tomorrow);
				break;
			case 0:
				isToday = true;
				isTomorrow = false;
				week = appContext.getString(R.string.a_oprlive_Today);
				break;
			case -1:
				isToday = false;
				isTomorrow = false;
				week = appContext.getString(R.string.a_oprlive_Yesterday);
				break;

			default:
				isToday = false;
				isTomorrow = false;
				week = convertToWeekStr(calendar.get(Calendar.DAY_OF_WEEK), appContext);
				break;
		}
	}

	public String getDate() {
		return date;
	}

	public String getEventDate() {
		return eventDate;
	}

	public String getWeek() {
		return week;
	}

	/**
	 * Sets both the reference day and the target to midnight so that only the calendar day counts,
	 * then divides the difference in seconds by 86400. Example: a target at 23:00 tomorrow and a
	 * clock at 08:00 today both become midnights 86400 s apart, which gives 1 and the Tomorrow
	 * label. On an exception the method returns early and leaves week and the flags unchanged.
	 */
	public void initDateDetail(long timeStamp) {
		Calendar todayCal = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		try {
			todayCal.setTime(LiveUtils.getCurrentDate());
			todayCal.set(Calendar.HOUR_OF_DAY, 0);
			todayCal.set(Calendar.MINUTE, 0);
			todayCal.set(Calendar.SECOND, 0);
			cal.setTime(new Date(timeStamp));
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		long diffTime = cal.getTimeInMillis() / 1000 - todayCal.getTimeInMillis() / 1000;
		getDateDescription((int) (diffTime / (24 * 3600)), cal);
	}

	public boolean isToday() {
		return isToday;
	}

	public boolean isTomorrow() {
		return isTomorrow;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("LivePlayDate{");
		sb.append("date=\'").append(date).append('\'');
		sb.append(", week=\'").append(week).append('\'');
		sb.append(", isToday=").append(isToday);
		sb.append(", isTomorrow=").append(isTomorrow);
		sb.append('}');
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the Parcel constructor below; each boolean is written as
		// one byte, 1 for true.
		dest.writeString(this.date);
		dest.writeString(this.eventDate);
		dest.writeString(this.week);
		dest.writeByte(this.isToday ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isTomorrow ? (byte) 1 : (byte) 0);
	}

	protected LivePlayDate(Parcel in) {
		this.date = in.readString();
		this.eventDate = in.readString();
		this.week = in.readString();
		this.isToday = in.readByte() != 0;
		this.isTomorrow = in.readByte() != 0;
	}

	public static final Parcelable.Creator<LivePlayDate> CREATOR = new Parcelable.Creator<LivePlayDate>() {
		@Override
		public LivePlayDate createFromParcel(Parcel source) {
			return new LivePlayDate(source);
		}

		@Override
		public LivePlayDate[] newArray(int size) {
			return new LivePlayDate[size];
		}
	};
}
