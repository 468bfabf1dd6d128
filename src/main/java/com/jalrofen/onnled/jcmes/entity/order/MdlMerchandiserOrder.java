/*
 * Holds one work-order row: identifiers, product details, quantities, team and staff assignments,
 * start, end and deadline times, and a nested MdlCustom. Every field is a boxed type or object
 * reference, so each one reads null until its setter runs, and callers unboxing values such as
 * status or emergency must check for null first. The class only stores and returns values, and
 * toString renders them as JSON-style text.
 */
package com.jalrofen.onnled.jcmes.entity.order;

public class MdlMerchandiserOrder {

    /**
     * Bare code string kept apart from customCodeVO; nothing in this class keeps the two in step,
     * and toString leaves this field out.
     */
    private String customCode;

    /**
     * woid, ccId, tid, salesmanId and merchandiserId are Integer ids; tid sits beside teamName,
     * but nothing here keeps an id consistent with its name.
     */
    private Integer woid; // ID
    private String workOrderNo; // 工单编号
    private Integer status; // 工单状态
    private Long deadline; // 交付时间
    private Integer timeDeviation; // 时间偏差
    private String mno; // 品号
    private String mname; // 品名
    private String norm; // 规格
    private Double number; // 数量
    /**
     * number and amount are separate Doubles, and this class enforces no relation between them.
     */
    private Double amount; // 生产总量
    private Integer ccId; // 内码
    /**
     * Nested object whose own toString output is embedded in this class's toString; it may be null
     * whatever hasCustomCode says, since the two are never compared here.
     */
    private MdlCustom customCodeVO; // 订单轮廓码备注信息
    private Boolean hasCustomCode; // 是否有轮廓码
    private Integer emergency; // 工单紧急度
    private String teamName; // 班组名称
    private Integer tid; // 班组id
    private Integer salesmanId; // 业务员id
    private String salesman; // 业务员名称
    private Integer merchandiserId; // 跟单员id
    private String merchandiser; // 跟单员名称
    /**
     * All times are held as Long with no conversion in this class, so their unit is whatever the
     * code filling them uses.
     */
    private Long actualStartTime; // 实际开工时间
    private Long actualEndTime; // 实际完工时间
    private Long estimatedStartTime; // 预计开工时间
    private Long estimatedEndTime; // 预计完工时间
    private Long entryTime;

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    /**
     * Works on the same field as getEstimatedStartime and setEstimatedStartime below; either
     * accessor pair reads and writes estimatedStartTime.
     */
    public Long getEstimatedStartTime() {
        return estimatedStartTime;
    }

    public void setEstimatedStartTime(Long estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }

    public Integer getWoid() {
        return woid;
    }

    public void setWoid(Integer woid) {
        this.woid = woid;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getDeadline() {
        return deadline;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public Integer getTimeDeviation() {
        return timeDeviation;
    }

    public void setTimeDeviation(Integer timeDeviation) {
        this.timeDeviation = timeDeviation;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public Double getNumber() {
        return number;
    }

    public void setNumber(Double number) {
        this.number = number;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Integer getCcId() {
        return ccId;
    }

    public void setCcId(Integer ccId) {
        this.ccId = ccId;
    }

    public MdlCustom getCustomCodeVO() {
        return customCodeVO;
    }

    public void setCustomCodeVO(MdlCustom customCodeVO) {
        this.customCodeVO = customCodeVO;
    }

    public Boolean getHasCustomCode() {
        return hasCustomCode;
    }

    public void setHasCustomCode(Boolean hasCustomCode) {
        this.hasCustomCode = hasCustomCode;
    }

    public Integer getEmergency() {
        return emergency;
    }

    public void setEmergency(Integer emergency) {
        this.emergency = emergency;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public Integer getTid() {
        return tid;
    }

    public void setTid(Integer tid) {
        this.tid = tid;
    }

    public Integer getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(Integer salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getSalesman() {
        return salesman;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public Integer getMerchandiserId() {
        return merchandiserId;
    }

    public void setMerchandiserId(Integer merchandiserId) {
        this.merchandiserId = merchandiserId;
    }

    public String getMerchandiser() {
        return merchandiser;
    }

    public void setMerchandiser(String merchandiser) {
        this.merchandiser = merchandiser;
    }

    public Long getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(Long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public Long getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(Long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    /**
     * Alternate spelling of the estimatedStartTime accessors; a value set through one name is
     * returned by the other, so code using either spelling shares one value.
     */
    public Long getEstimatedStartime() {
        return estimatedStartTime;
    }

    public void setEstimatedStartime(Long estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }

    public Long getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public void setEstimatedEndTime(Long estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public Long getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(Long entryTime) {
        this.entryTime = entryTime;
    }

    @Override
    public String toString() {
        // Strings are wrapped in quotes, while numbers, booleans and customCodeVO are not, so a
        // null string prints as "null" in quotes and a null number prints a bare null. customCode
        // is not included, and the estimated start time appears under the key estimatedStartime,
        // matching the alternate accessor name.
        return "{" +
                "\"woid\":" + woid +
                ", \"workOrderNo\":" + "\"" + workOrderNo + "\"" +
                ", \"status\":" + status +
                ", \"deadline\":" + deadline +
                ", \"timeDeviation\":" + timeDeviation +
                ", \"mno\":" + "\"" + mno + "\"" +
                ", \"mname\":" + "\"" + mname + "\"" +
                ", \"norm\":" + "\"" + norm + "\"" +
                ", \"number\":" + number +
                ", \"amount\":" + amount +
                ", \"ccId\":" + ccId +
                ", \"customCodeVO\":" + customCodeVO +
                ", \"hasCustomCode\":" + hasCustomCode +
                ", \"emergency\":" + emergency +
                ", \"teamName\":" + "\"" + teamName + "\"" +
                ", \"tid\":" + tid +
                ", \"salesmanId\":" + salesmanId +
                ", \"salesman\":" + "\"" + salesman + "\"" +
                ", \"merchandiserId\":" + merchandiserId +
                ", \"merchandiser\":" + "\"" + merchandiser + "\"" +
                ", \"actualStartTime\":" + actualStartTime +
                ", \"actualEndTime\":" + actualEndTime +
                ", \"estimatedStartime\":" + estimatedStartTime +
                ", \"estimatedEndTime\":" + estimatedEndTime +
                ", \"entryTime\":" + entryTime +
                "}";
    }
}
