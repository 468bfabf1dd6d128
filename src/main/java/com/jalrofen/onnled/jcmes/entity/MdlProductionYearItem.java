/*
 * Top level of the year, month and day work-hour tree. It holds a year, its total hours and its
 * list of month entries. It also carries two view-state fields, the selected list index and an
 * expand flag, which the month and day levels do not have.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

public class MdlProductionYearItem {
	//    按年
	private long id;
	private int year;
	private double yearWorkHour;
	private List<MdlProductionMonthItem> list;
	// 列表已被选择的索引
	private int selectedIndex;
	/**
	 * The full constructor sets this flag, but selectedIndex has no constructor argument and
	 * starts at 0 until setSelectedIndex is called.
	 */
	private boolean isExpand;


	/**
	 * The no-arg form leaves the list null, selectedIndex at 0 and the expand flag false.
	 */
	public MdlProductionYearItem() {
	}

	public MdlProductionYearItem(long id, int year, double yearWorkHour, List<MdlProductionMonthItem> list, boolean isExpand) {
		this.id = id;
		this.year = year;
		this.yearWorkHour = yearWorkHour;
		this.list = list;
		this.isExpand = isExpand;
	}

	public long getId() {
		return id;
	}

	public List<MdlProductionMonthItem> getList() {
		return list;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getYear() {
		return year;
	}

	public double getYearWorkHour() {
		return yearWorkHour;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean expand) {
		isExpand = expand;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setList(List<MdlProductionMonthItem> list) {
		this.list = list;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setYearWorkHour(double yearWorkHour) {
		this.yearWorkHour = yearWorkHour;
	}

	@Override
	public String toString() {
		return "{" +
				"\"id\":" + id +
				", \"year\":" + year +
				", \"yearWorkHour\":" + yearWorkHour +
				", \"list\":" + list +
				", \"selectedIndex\":" + selectedIndex +
				", \"isExpand\":" + isExpand +
				'}';
	}
}
