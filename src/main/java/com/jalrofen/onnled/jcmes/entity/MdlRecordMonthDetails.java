/*
 * Carries one work record: the output work hours and the work date as a long timestamp, as the
 * field notes below describe. toString prints the date first, then the hours.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlRecordMonthDetails {

	// "outputWorkHours": 工时
	// "workDate": 工作时间: 时间戳(long)

	private double outputWorkHours;
	private long workDate;

	public double getOutputWorkHours() {
		return outputWorkHours;
	}

	public long getWorkDate() {
		return workDate;
	}

	public void setOutputWorkHours(double outputWorkHours) {
		this.outputWorkHours = outputWorkHours;
	}

	public void setWorkDate(long workDate) {
		this.workDate = workDate;
	}

	@Override
	public String toString() {
		return "{" +
				"\"workDate\":" + workDate +
				", \"outputWorkHours\":" + outputWorkHours +
				'}';
	}
}
