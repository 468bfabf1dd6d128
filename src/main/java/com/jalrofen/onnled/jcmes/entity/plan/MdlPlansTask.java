/*
 * Row model for a plan task list. It holds the work-order, machine-tool, material and product
 * fields of a task, plus shift header data. The only constructor takes an MdlPanlsItem and copies
 * just the shift name and the start and end times. Every other field keeps its default (0 for
 * ints, null for strings and boxed values) until a setter fills it. emergency, clazzName,
 * startTime and endTime have no setters, and the constructor never sets emergency.
 */
package com.jalrofen.onnled.jcmes.entity.plan;

import com.jalrofen.onnled.jcmes.entity.operation.MdlPanlsItem;

public class MdlPlansTask {

	private int mpid;
	private int wosid;
	private int woid;
	private String workOrderNo;
	private String orderNo;
	private int mtid;
	private int status;
	private String machineToolName;
	private String coding;
	/**
	 * The quantities are boxed, so a missing value stays null rather than 0, and toString prints
	 * it as null.
	 */
	private Double amount;
	private Double goodAmount;
	private Double finishedAmount;
	private int mid;
	private String mno;
	private String mname;
	private String unit;
	private String norm;
	private int pid;
	private String pno;
	private String pname;

	/**
	 * Boxed. Its getter turns null into false and stores that, so after the first read the field
	 * is never null again.
	 */
	private Boolean hasCustomCode;
	private int emergency;//1 为紧急
	private String clazzName;//班次行才有
	/**
	 * Both times are boxed and copied from the shift item by the constructor, and neither has a
	 * setter.
	 */
	private Long startTime;
	private Long endTime;

	/**
	 * 班次标题行, 只带班次名和起止时间
	 */
	public MdlPlansTask(MdlPanlsItem clazz) {
		// clazz must be non-null, because its getters are called with no check.
		this.clazzName = clazz.getClazzName();
		this.startTime = clazz.getStartTime();
		this.endTime = clazz.getEndTime();
	}

	public int getEmergency() {
		return emergency;
	}

	public String getClazzName() {
		return clazzName;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public Double getAmount() {
		return amount;
	}

	public String getCoding() {
		return coding;
	}

	public Double getFinishedAmount() {
		return finishedAmount;
	}

	public Double getGoodAmount() {
		return goodAmount;
	}

	public Boolean getHasCustomCode() {
		// Replaces null with false in place, so this getter never returns null.
		if(hasCustomCode == null)
			hasCustomCode = false;
		return hasCustomCode;
	}

	public String getMachineToolName() {
		return machineToolName;
	}

	public int getMid() {
		return mid;
	}

	public String getMname() {
		return mname;
	}

	public String getMno() {
		return mno;
	}

	public int getMpid() {
		return mpid;
	}

	public int getMtid() {
		return mtid;
	}

	public String getNorm() {
		return norm;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public int getPid() {
		return pid;
	}

	public String getPname() {
		return pname;
	}

	public String getPno() {
		return pno;
	}

	public int getStatus() {
		return status;
	}

	public String getUnit() {
		return unit;
	}

	public int getWoid() {
		return woid;
	}

	public String getWorkOrderNo() {
		return workOrderNo;
	}

	public int getWosid() {
		return wosid;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setCoding(String coding) {
		this.coding = coding;
	}

	public void setFinishedAmount(Double finishedAmount) {
		this.finishedAmount = finishedAmount;
	}

	public void setGoodAmount(Double goodAmount) {
		this.goodAmount = goodAmount;
	}

	public void setHasCustomCode(Boolean hasCustomCode) {
		this.hasCustomCode = hasCustomCode;
	}

	public void setMachineToolName(String machineToolName) {
		this.machineToolName = machineToolName;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public void setMno(String mno) {
		this.mno = mno;
	}

	public void setMpid(int mpid) {
		this.mpid = mpid;
	}

	public void setMtid(int mtid) {
		this.mtid = mtid;
	}

	public void setNorm(String norm) {
		this.norm = norm;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public void setPno(String pno) {
		this.pno = pno;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setWoid(int woid) {
		this.woid = woid;
	}

	public void setWorkOrderNo(String workOrderNo) {
		this.workOrderNo = workOrderNo;
	}

	public void setWosid(int wosid) {
		this.wosid = wosid;
	}

	@Override
	public String toString() {
		// String fields are printed inside double quotes, numbers and boxed values bare.
		// emergency, clazzName and the two times are left out of the output.
		return "{" +
				"\"mpid\":" + mpid +
				", \"wosid\":" + wosid +
				", \"woid\":" + woid +
				", \"workOrderNo\":\"" + workOrderNo + '\"' +
				", \"orderNo\":\"" + orderNo + '\"' +
				", \"mtid\":" + mtid +
				", \"status\":" + status +
				", \"machineToolName\":\"" + machineToolName + '\"' +
				", \"coding\":\"" + coding + '\"' +
				", \"amount\":" + amount +
				", \"goodAmount\":" + goodAmount +
				", \"finishedAmount\":" + finishedAmount +
				", \"mid\":" + mid +
				", \"mno\":\"" + mno + '\"' +
				", \"mname\":\"" + mname + '\"' +
				", \"unit\":\"" + unit + '\"' +
				", \"norm\":\"" + norm + '\"' +
				", \"pid\":" + pid +
				", \"pno\":\"" + pno + '\"' +
				", \"pname\":\"" + pname + '\"' +
				", \"hasCustomCode\":" + hasCustomCode +
				'}';
	}
}
