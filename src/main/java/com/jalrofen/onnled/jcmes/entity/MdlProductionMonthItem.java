/*
 * Holds one month in the work-hour breakdown: a month number, that month's total hours and a list
 * of per-day entries. The list is filled separately from the constructor.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

public class MdlProductionMonthItem {
	//    按月
	private long id;
	private int month;
	private double monthWorkHour;
	/**
	 * The constructor does not set this, so it stays null until setList is called, and toString
	 * then prints null for it.
	 */
	private List<MdlProductionMonthDayItem> list;

	public MdlProductionMonthItem(long id, int month, double monthWorkHour) {
		this.id = id;
		this.month = month;
		this.monthWorkHour = monthWorkHour;
	}

	public long getId() {
		return id;
	}

	public List<MdlProductionMonthDayItem> getList() {
		return list;
	}

	public int getMonth() {
		return month;
	}

	public double getMonthWorkHour() {
		return monthWorkHour;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setList(List<MdlProductionMonthDayItem> list) {
		this.list = list;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setMonthWorkHour(double monthWorkHour) {
		this.monthWorkHour = monthWorkHour;
	}

	@Override
	public String toString() {
		return "{" +
				"\"id\":" + id +
				", \"month\":" + month +
				", \"monthWorkHour\":" + monthWorkHour +
				", \"list\":" + list +
				'}';
	}
}
