/*
 * Holds one day's work hours in the year, month and day work-hour breakdown, with an id and the
 * day kept as a string; toString prints the three fields in JSON-like form.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlProductionMonthDayItem {
	//    按日
	private long id;
	private String day;
	private double dayWorkHour;

	public MdlProductionMonthDayItem() {
	}

	public MdlProductionMonthDayItem(long id, String day, double dayWorkHour) {
		this.id = id;
		this.day = day;
		this.dayWorkHour = dayWorkHour;
	}

	public String getDay() {
		return day;
	}

	public double getDayWorkHour() {
		return dayWorkHour;
	}

	public long getId() {
		return id;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setDayWorkHour(double dayWorkHour) {
		this.dayWorkHour = dayWorkHour;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// The day value is wrapped in single quotes, while the keys use double quotes.
		return "{" +
				"\"id\":" + id +
				", \"day\":'" + day + '\'' +
				", \"dayWorkHour\":" + dayWorkHour +
				'}';
	}
}
