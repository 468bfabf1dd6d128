/*
 * Plain get/set holder for one exception statistic row. It stores identifiers and labels, a
 * duration, a wait-light color and reason, start and end times kept as strings, and the liable
 * person by both id and name. It also stores a submitter id and a nested list of
 * StatisticExceptionReason items. There is only the default constructor and no toString.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import java.util.List;

public class StatisticExceptionOperator {

	private int id;
	private String name;
	private String coding;
	private String toolName;
	private String xaxis;
	private int duration;
	/**
	 * The color is an int here, while the report dialog compares its own color value to the string
	 * "010"; this class does no conversion between the two forms.
	 */
	private int waitLightColor;
	/**
	 * Start and end times are kept as strings, so any ordering or time arithmetic is left to
	 * callers. duration is stored on its own and is not derived from them.
	 */
	private String waitStartTime;
	private String waitEndTime;
	/**
	 * The reason and the liable person each come as an id and name pair, and setting one half of a
	 * pair does not update the other.
	 */
	private int waitLightReasonId;
	private int personLiableId;
	private int submitId;
	private String waitLightReason;
	private String personLiableName;
	/**
	 * Has no default value, so it stays null until setWaitLightInfos is called. The getter returns
	 * the same list reference it holds.
	 */
	private List<StatisticExceptionReason> waitLightInfos;

	public String getCoding() {
		return coding;
	}

	public int getDuration() {
		return duration;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPersonLiableId() {
		return personLiableId;
	}

	public String getPersonLiableName() {
		return personLiableName;
	}

	public int getSubmitId() {
		return submitId;
	}

	public String getToolName() {
		return toolName;
	}

	public String getWaitEndTime() {
		return waitEndTime;
	}

	public int getWaitLightColor() {
		return waitLightColor;
	}

	public List<StatisticExceptionReason> getWaitLightInfos() {
		return waitLightInfos;
	}

	public String getWaitLightReason() {
		return waitLightReason;
	}

	public int getWaitLightReasonId() {
		return waitLightReasonId;
	}

	public String getWaitStartTime() {
		return waitStartTime;
	}

	public String getXaxis() {
		return xaxis;
	}

	public void setCoding(String coding) {
		this.coding = coding;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPersonLiableId(int personLiableId) {
		this.personLiableId = personLiableId;
	}

	public void setPersonLiableName(String personLiableName) {
		this.personLiableName = personLiableName;
	}

	public void setSubmitId(int submitId) {
		this.submitId = submitId;
	}

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	public void setWaitEndTime(String waitEndTime) {
		this.waitEndTime = waitEndTime;
	}

	public void setWaitLightColor(int waitLightColor) {
		this.waitLightColor = waitLightColor;
	}

	public void setWaitLightInfos(List<StatisticExceptionReason> waitLightInfos) {
		this.waitLightInfos = waitLightInfos;
	}

	public void setWaitLightReason(String waitLightReason) {
		this.waitLightReason = waitLightReason;
	}

	public void setWaitLightReasonId(int waitLightReasonId) {
		this.waitLightReasonId = waitLightReasonId;
	}

	public void setWaitStartTime(String waitStartTime) {
		this.waitStartTime = waitStartTime;
	}

	public void setXaxis(String xaxis) {
		this.xaxis = xaxis;
	}
}
