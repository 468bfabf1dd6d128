/*
 * Holds one maintenance record as plain fields: workshop, line and equipment ids and names, scheme
 * details, times, status, a list of keep items and a list of maintainers. Two helper methods read
 * only the maintainer list: one joins the names into a comma-separated string, the other checks
 * whether a person id is in the list. Equality and hashing use only the int id, so two records
 * with the same id count as equal whatever their other fields hold. The endTime getter writes an
 * empty string back into the field when it is null, so reading it changes what toString later
 * prints.
 */
package com.jalrofen.onnled.jcmes.entity.maintenance;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.List;
import java.util.Objects;

public class MdlMaintainInfo {

    /**
     * maintainCycleType
     *
     */
    private Integer cycleType;
    private String  describe;
    private String  endTime    ;
    /**
     * Primitive int, so it is 0 until set; equals and hashCode depend on this field alone.
     */
    private int     id         ;
    private Integer tid        ;
    private Integer workshopId ;
    private Integer lineId     ;
    private Integer mtId       ;
    private String  workshopName;
    private String  lineName    ;
    private String  mtName      ;
    private String  mtCoding    ;
    private String  image       ;
    private String  maintainDate;
    private String  schemeCoding;
    private String  schemeDescribe;
    private Integer schemeId      ;
    private String  schemeImage   ;
    private Integer serverTime    ;
    private String  startTime   ;
    private Integer status      ;
    private String  statusName  ;
    private Integer userId      ;
    /*保养项 */
    private List<MdlMaintainKeepItem> itemList;
    private List<MdlPerson>         maintainerInfoList;

    /**
     * Sets only the id and leaves every other field null; because equals compares only id, this
     * instance equals any full record with the same id.
     */
    public MdlMaintainInfo(int i)
    {
        this.id = i;
    }

    public MdlMaintainInfo()
    {

    }

    /**
     * Appends getName() of each non-null maintainer, skipping null entries, and returns "" when
     * the list is null or empty; for example [A, null, B] gives "A,B".
     */
    public String getMainTainNames(){
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        if (maintainerInfoList!=null && !maintainerInfoList.isEmpty())
        {
            for (int i = 0; i < maintainerInfoList.size(); i++) {
                if (maintainerInfoList.get(i)!=null)
                {
                    // The flag is cleared only after a name is appended, so a leading null entry
                    // does not produce a leading comma.
                    if (!first)
                    {
                        builder.append(",");
                    }
                    builder.append(maintainerInfoList.get(i).getName());
                    first = false;
                }
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Returns true at the first non-null maintainer whose getId() equals the given id; a null
     * list, an empty list or no match all give false.
     */
    public boolean isMainTain(long id){
        if (maintainerInfoList!=null && !maintainerInfoList.isEmpty()){
            for (int i = 0; i < maintainerInfoList.size(); i++) {
                if (maintainerInfoList.get(i)!=null && maintainerInfoList.get(i).getId() == id)
                    return true;
            }
        }
        return false;
    }

    /**
     * Builds JSON-like text by concatenation; string fields are wrapped in quotes, so a null
     * string prints as "null" in quotes, while null numbers and lists print as a bare null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"cycleType\":" + cycleType +
                ", \"describe\":\"" + describe + '\"' +
                ", \"endTime\":\"" + endTime + '\"' +
                ", \"id\":" + id +
                ", \"tid\":" + tid +
                ", \"workshopId\":" + workshopId +
                ", \"lineId\":" + lineId +
                ", \"mtId\":" + mtId +
                ", \"workshopName\":\"" + workshopName + '\"' +
                ", \"lineName\":\"" + lineName + '\"' +
                ", \"mtName\":\"" + mtName + '\"' +
                ", \"mtCoding\":\"" + mtCoding + '\"' +
                ", \"image\":\"" + image + '\"' +
                ", \"maintainDate\":\"" + maintainDate + '\"' +
                ", \"schemeCoding\":\"" + schemeCoding + '\"' +
                ", \"schemeDescribe\":\"" + schemeDescribe + '\"' +
                ", \"schemeId\":" + schemeId +
                ", \"schemeImage\":\"" + schemeImage + '\"' +
                ", \"serverTime\":" + serverTime +
                ", \"startTime\":\"" + startTime + '\"' +
                ", \"status\":" + status +
                ", \"statusName\":\"" + statusName + '\"' +
                ", \"userId\":" + userId +
                ", \"itemList\":" + itemList +
                ", \"maintainerInfoList\":" + maintainerInfoList +
                '}';
    }

    public Integer getCycleType() {
        return cycleType;
    }

    public void setCycleType(Integer cycleType) {
        this.cycleType = cycleType;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Replaces a null end time with "" and stores it, so after the first read toString shows ""
     * instead of null.
     */
    public String getEndTime() {
        if (endTime==null) endTime="";
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Boxes the primitive field, so the result is never null and is 0 when unset.
     */
    public Integer getId() {
        return id;
    }

    /**
     * The Integer is unboxed into the int field, so the argument must not be null.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTid() {
        return tid;
    }

    public void setTid(Integer tid) {
        this.tid = tid;
    }

    public Integer getWorkshopId() {
        return workshopId;
    }

    public void setWorkshopId(Integer workshopId) {
        this.workshopId = workshopId;
    }

    public Integer getLineId() {
        return lineId;
    }

    public void setLineId(Integer lineId) {
        this.lineId = lineId;
    }

    public Integer getMtId() {
        return mtId;
    }

    public void setMtId(Integer mtId) {
        this.mtId = mtId;
    }

    public String getWorkshopName() {
        return workshopName;
    }

    public void setWorkshopName(String workshopName) {
        this.workshopName = workshopName;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getMtName() {
        return mtName;
    }

    public void setMtName(String mtName) {
        this.mtName = mtName;
    }

    public String getMtCoding() {
        return mtCoding;
    }

    public void setMtCoding(String mtCoding) {
        this.mtCoding = mtCoding;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMaintainDate() {
        return maintainDate;
    }

    public void setMaintainDate(String maintainDate) {
        this.maintainDate = maintainDate;
    }

    public String getSchemeCoding() {
        return schemeCoding;
    }

    public void setSchemeCoding(String schemeCoding) {
        this.schemeCoding = schemeCoding;
    }

    public String getSchemeDescribe() {
        return schemeDescribe;
    }

    public void setSchemeDescribe(String schemeDescribe) {
        this.schemeDescribe = schemeDescribe;
    }

    public Integer getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Integer schemeId) {
        this.schemeId = schemeId;
    }

    public String getSchemeImage() {
        return schemeImage;
    }

    public void setSchemeImage(String schemeImage) {
        this.schemeImage = schemeImage;
    }

    public Integer getServerTime() {
        return serverTime;
    }

    public void setServerTime(Integer serverTime) {
        this.serverTime = serverTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public List<MdlMaintainKeepItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<MdlMaintainKeepItem> itemList) {
        this.itemList = itemList;
    }

    public List<MdlPerson> getMaintainerInfoList() {
        return maintainerInfoList;
    }

    public void setMaintainerInfoList(List<MdlPerson> maintainerInfoList) {
        this.maintainerInfoList = maintainerInfoList;
    }

    /**
     * The getClass() check means a subclass instance never equals a MdlMaintainInfo, even with the
     * same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MdlMaintainInfo that = (MdlMaintainInfo) o;
        return id == that.id;
    }

    /**
     * Hashes the same single field that equals compares, keeping equal records in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
