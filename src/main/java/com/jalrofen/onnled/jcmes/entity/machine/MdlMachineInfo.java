/*
 * Holds one machine record, moves it between Android components through a Parcel, and exposes it
 * through getters and setters. Every field is a boxed type or a list, so null can mean "absent".
 * The protected constructor and writeToParcel must handle the same fields in the same order.
 * Nullable numbers carry a presence byte, nullable booleans a three-state byte, and the two person
 * lists go through MdlPerson.CREATOR. Several getters replace a null field with a default and
 * store it, so calling them before writeToParcel changes what gets written. Helper methods turn
 * the maintainer and repairer lists into comma-joined names and id arrays.
 */
package com.jalrofen.onnled.jcmes.entity.machine;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.List;

public class MdlMachineInfo implements Parcelable {
    /**
     * Parcelable needs this static CREATOR to rebuild instances. createFromParcel hands the Parcel
     * to the protected constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<MdlMachineInfo> CREATOR = new Creator<MdlMachineInfo>() {
        @Override
        public MdlMachineInfo createFromParcel(Parcel in) {
            return new MdlMachineInfo(in);
        }

        @Override
        public MdlMachineInfo[] newArray(int size) {
            return new MdlMachineInfo[size];
        }
    };
    /**
     * The fields stay boxed so the presence bytes in the Parcel format can keep null apart from
     * zero or false.
     */
    private String coding;
    private String machineToolName;
    private String sim;
    private Integer status;
    private String simStatus;
    private String firmwareVersion;
    private Integer tid;
    private Integer wid;
    private Integer pid;
    private String workshopName;
    private String productionLineName;
    private Long productionDate;
    private String serialNumber;
    private Long createTime;
    private Long entryDate;
    private Long firstUseTime;
    private String fixedAssetsCode;
    private Integer id;
    private String incomingInspectionInstructions;
    private Integer isUsed;
    private Integer lockingEfficiency;
    /**
     * This field is reached through getLock and setLock, not through accessors named after isLock.
     */
    private Boolean isLock;
    private Boolean follow;
    private String machineBrand;
    private String machineFunction;
    private String machineImage;
    private String machineType;
    private String norm;
    private String supplier;
    private String supplierContact;
    private Integer programMouldId;
    private Boolean openProgram;
    private Integer mesType;
    private Integer mergeOperation;
    private List<MdlPerson> maintainer;
    private List<MdlPerson> repairer;

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because a Parcel has no field
     * names. If a field is added, moved or dropped on only one side, every later read shifts and
     * returns the wrong values.
     */
    protected MdlMachineInfo(Parcel in) {
        coding = in.readString();
        machineToolName = in.readString();
        sim = in.readString();
        // Reads the presence byte first. 0 means the writer had null and nothing follows. Any
        // other value means an int follows. For example, status 3 arrives as byte 1 then int 3.
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        simStatus = in.readString();
        firmwareVersion = in.readString();
        if (in.readByte() == 0) {
            tid = null;
        } else {
            tid = in.readInt();
        }
        if (in.readByte() == 0) {
            wid = null;
        } else {
            wid = in.readInt();
        }
        if (in.readByte() == 0) {
            pid = null;
        } else {
            pid = in.readInt();
        }
        workshopName = in.readString();
        productionLineName = in.readString();
        // Long fields use the same scheme, but a long follows the presence byte instead of an int.
        if (in.readByte() == 0) {
            productionDate = null;
        } else {
            productionDate = in.readLong();
        }
        serialNumber = in.readString();
        if (in.readByte() == 0) {
            createTime = null;
        } else {
            createTime = in.readLong();
        }
        if (in.readByte() == 0) {
            entryDate = null;
        } else {
            entryDate = in.readLong();
        }
        if (in.readByte() == 0) {
            firstUseTime = null;
        } else {
            firstUseTime = in.readLong();
        }
        fixedAssetsCode = in.readString();
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        incomingInspectionInstructions = in.readString();
        if (in.readByte() == 0) {
            isUsed = null;
        } else {
            isUsed = in.readInt();
        }
        if (in.readByte() == 0) {
            lockingEfficiency = null;
        } else {
            lockingEfficiency = in.readInt();
        }
        // Decodes the three-state boolean: 0 gives null, 1 gives true, and any other byte (the
        // writer uses 2) gives false.
        byte tmpIsLock = in.readByte();
        isLock = tmpIsLock == 0 ? null : tmpIsLock == 1;
        byte tmpFollow = in.readByte();
        follow = tmpFollow == 0 ? null : tmpFollow == 1;
        machineBrand = in.readString();
        machineFunction = in.readString();
        machineImage = in.readString();
        machineType = in.readString();
        norm = in.readString();
        supplier = in.readString();
        supplierContact = in.readString();
        if (in.readByte() == 0) {
            programMouldId = null;
        } else {
            programMouldId = in.readInt();
        }
        byte tmpOpenProgram = in.readByte();
        openProgram = tmpOpenProgram == 0 ? null : tmpOpenProgram == 1;
        if (in.readByte() == 0) {
            mesType = null;
        } else {
            mesType = in.readInt();
        }
        if (in.readByte() == 0) {
            mergeOperation = null;
        } else {
            mergeOperation = in.readInt();
        }
        // Reads the two lists in the order they were written, maintainer first. If a null list was
        // written, createTypedArrayList returns null, so both lists can be null after
        // unparcelling.
        maintainer = in.createTypedArrayList(MdlPerson.CREATOR);
        repairer = in.createTypedArrayList(MdlPerson.CREATOR);
    }

    /**
     * Replaces a null mesType with 0 and stores it, so callers never get null. A later
     * writeToParcel then writes presence byte 1 and value 0 instead of the null marker.
     */
    public Integer getMesType() {
        if (mesType == null) {
            mesType = 0;
        }
        return mesType;
    }

    public void setMesType(Integer mesType) {
        this.mesType = mesType;
    }

    /**
     * Works like getMesType: a null value becomes 0 and stays 0 in the field.
     */
    public Integer getMergeOperation() {
        if (mergeOperation == null) {
            mergeOperation = 0;
        }
        return mergeOperation;
    }

    public void setMergeOperation(Integer mergeOperation) {
        this.mergeOperation = mergeOperation;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    /**
     * Turns a null sim into "" and keeps it. writeToParcel then writes "" instead of null, so the
     * copy that is read back also holds "".
     */
    public String getSim() {
        if (sim == null) {
            sim = "";
        }
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    /**
     * Returns the raw field, which may be null. Unboxing it straight into an int would throw
     * NullPointerException. The same holds for getTid, getWid, getPid, getCreateTime, getIsUsed,
     * getLockingEfficiency and getProgramMouldId.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSimStatus() {
        if (simStatus == null) {
            simStatus = "";
        }
        return simStatus;
    }

    public void setSimStatus(String simStatus) {
        this.simStatus = simStatus;
    }

    public String getFirmwareVersion() {
        if (firmwareVersion == null) {
            firmwareVersion = "";
        }
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public Integer getTid() {
        return tid;
    }

    public void setTid(Integer tid) {
        this.tid = tid;
    }

    public Integer getWid() {
        return wid;
    }

    public void setWid(Integer wid) {
        this.wid = wid;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getWorkshopName() {
        return workshopName;
    }

    public void setWorkshopName(String workshopName) {
        this.workshopName = workshopName;
    }

    public String getProductionLineName() {
        return productionLineName;
    }

    public void setProductionLineName(String productionLineName) {
        this.productionLineName = productionLineName;
    }

    /**
     * Returns 0L when no production date is set and stores that 0L, so later reads and parcelling
     * see 0 instead of null.
     */
    public Long getProductionDate() {
        if (productionDate == null) {
            productionDate = 0L;
        }
        return productionDate;
    }

    public void setProductionDate(Long productionDate) {
        this.productionDate = productionDate;
    }

    public String getSerialNumber() {
        if (serialNumber == null) {
            serialNumber = "";
        }
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * Defaults a null entryDate to 0L in the same way as getProductionDate. getFirstUseTime below
     * does the same.
     */
    public Long getEntryDate() {
        if (entryDate == null) {
            entryDate = 0L;
        }
        return entryDate;
    }

    public void setEntryDate(Long entryDate) {
        this.entryDate = entryDate;
    }

    public Long getFirstUseTime() {
        if (firstUseTime == null) {
            firstUseTime = 0L;
        }
        return firstUseTime;
    }

    public void setFirstUseTime(Long firstUseTime) {
        this.firstUseTime = firstUseTime;
    }

    public String getFixedAssetsCode() {
        if (fixedAssetsCode == null) {
            fixedAssetsCode = "";
        }
        return fixedAssetsCode;
    }

    public void setFixedAssetsCode(String fixedAssetsCode) {
        this.fixedAssetsCode = fixedAssetsCode;
    }

    /**
     * A missing id becomes -1, not 0, and that -1 is stored back into the field. After this getter
     * runs, an unset record parcels as id -1.
     */
    public Integer getId() {
        if (id == null) {
            id = -1;
        }
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIncomingInspectionInstructions() {
        return incomingInspectionInstructions;
    }

    public void setIncomingInspectionInstructions(String incomingInspectionInstructions) {
        this.incomingInspectionInstructions = incomingInspectionInstructions;
    }

    public Integer getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(Integer isUsed) {
        this.isUsed = isUsed;
    }

    public Integer getLockingEfficiency() {
        return lockingEfficiency;
    }

    public void setLockingEfficiency(Integer lockingEfficiency) {
        this.lockingEfficiency = lockingEfficiency;
    }

    /**
     * Maps a null lock flag to false and stores it, so a record whose lock flag was never set
     * reads as unlocked and is later written with byte 2.
     */
    public Boolean getLock() {
        if (isLock == null) {
            isLock = false;
        }
        return isLock;
    }

    public void setLock(Boolean lock) {
        isLock = lock;
    }

    /**
     * Same defaulting as getLock: null becomes false and is kept.
     */
    public Boolean getFollow() {
        if (follow == null) {
            follow = false;
        }
        return follow;
    }

    public void setFollow(Boolean follow) {
        this.follow = follow;
    }

    public String getMachineBrand() {
        return machineBrand;
    }

    public void setMachineBrand(String machineBrand) {
        this.machineBrand = machineBrand;
    }

    public String getMachineFunction() {
        if (machineFunction == null) {
            machineFunction = "";
        }
        return machineFunction;
    }

    public void setMachineFunction(String machineFunction) {
        this.machineFunction = machineFunction;
    }

    public String getMachineImage() {
        return machineImage;
    }

    public void setMachineImage(String machineImage) {
        this.machineImage = machineImage;
    }

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public String getNorm() {
        if (norm == null) {
            norm = "";
        }
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getSupplier() {
        if (supplier == null) {
            supplier = "";
        }
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getSupplierContact() {
        if (supplierContact == null) {
            supplierContact = "";
        }
        return supplierContact;
    }

    public void setSupplierContact(String supplierContact) {
        this.supplierContact = supplierContact;
    }

    public Integer getProgramMouldId() {
        return programMouldId;
    }

    public void setProgramMouldId(Integer programMouldId) {
        this.programMouldId = programMouldId;
    }

    /**
     * Unlike getLock and getFollow, this returns openProgram as it is, so it can be null.
     */
    public Boolean getOpenProgram() {
        return openProgram;
    }

    public void setOpenProgram(Boolean openProgram) {
        this.openProgram = openProgram;
    }

    /**
     * Returns the list object the instance holds. Changing it changes what getMaintainerNames,
     * getMaintainerIds and writeToParcel see.
     */
    public List<MdlPerson> getMaintainer() {
        return maintainer;
    }

    public void setMaintainer(List<MdlPerson> maintainer) {
        this.maintainer = maintainer;
    }

    public List<MdlPerson> getRepairer() {
        return repairer;
    }

    public void setRepairer(List<MdlPerson> repairer) {
        this.repairer = repairer;
    }

    /**
     * Joins the names of non-null maintainers with commas. The first flag puts a comma only
     * between names that were actually added, so [A, null, B] gives "A,B" with no stray comma. A
     * null or empty list gives "".
     */
    public String getMaintainerNames() {
        StringBuilder maintainerNames = new StringBuilder();
        boolean first = true;
        // The null check comes first, so the isEmpty call never runs on a null list.
        if (maintainer != null && !maintainer.isEmpty()) {
            for (int i = 0; i < maintainer.size(); i++) {
                if (maintainer.get(i) != null) {
                    if (!first) {
                        maintainerNames.append(",");
                    }
                    maintainerNames.append(maintainer.get(i).getName());
                    first = false;
                }
            }
            return maintainerNames.toString();
        } else return "";
    }

    /**
     * Builds an array the size of the whole list, so each index matches a list position. A null
     * entry leaves its slot at the default 0. For example, [id 5, null, id 7] gives {5, 0, 7}. A
     * null or empty list gives an empty array, never null.
     */
    public long[] getMaintainerIds() {
        long[] maintainerId;
        if (maintainer != null && !maintainer.isEmpty()) {
            maintainerId = new long[maintainer.size()];
            for (int i = 0; i < maintainer.size(); i++) {
                if (maintainer.get(i) != null) {
                    maintainerId[i] = maintainer.get(i).getId();
                }
            }
        } else {
            maintainerId = new long[0];
        }
        return maintainerId;
    }

    /**
     * Works like getMaintainerNames over the repairer list: null entries are skipped, commas go
     * only between added names, and a null or empty list gives "".
     */
    public String getRepairerNames() {
        StringBuilder repairerNames = new StringBuilder();
        boolean first = true;
        if (repairer != null && !repairer.isEmpty()) {
            for (int i = 0; i < repairer.size(); i++) {
                if (repairer.get(i) != null) {
                    if (!first) {
                        repairerNames.append(",");
                    }
                    repairerNames.append(repairer.get(i).getName());
                    first = false;
                }
            }
            return repairerNames.toString();
        } else return "";
    }

    /**
     * Works like getMaintainerIds over the repairer list: the array keeps list positions, null
     * entries stay 0, and a null or empty list gives a zero-length array.
     */
    public long[] getRepairerIds() {
        long[] repairerId;
        if (repairer != null && !repairer.isEmpty()) {
            repairerId = new long[repairer.size()];
            for (int i = 0; i < repairer.size(); i++) {
                if (repairer.get(i) != null) {
                    repairerId[i] = repairer.get(i).getId();
                }
            }
        } else {
            repairerId = new long[0];
        }
        return repairerId;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * flag can report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coding);
        dest.writeString(machineToolName);
        dest.writeString(sim);
        // Writes presence byte 0 alone for null, or byte 1 followed by the value. The constructor
        // needs this byte to know whether to read an int.
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        dest.writeString(simStatus);
        dest.writeString(firmwareVersion);
        if (tid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tid);
        }
        if (wid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(wid);
        }
        if (pid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(pid);
        }
        dest.writeString(workshopName);
        dest.writeString(productionLineName);
        // The Long fields use the same presence-byte pattern but write a long after the 1.
        if (productionDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(productionDate);
        }
        dest.writeString(serialNumber);
        if (createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createTime);
        }
        if (entryDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(entryDate);
        }
        if (firstUseTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(firstUseTime);
        }
        dest.writeString(fixedAssetsCode);
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(incomingInspectionInstructions);
        if (isUsed == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isUsed);
        }
        if (lockingEfficiency == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lockingEfficiency);
        }
        // Nullable booleans: 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (isLock == null ? 0 : isLock ? 1 : 2));
        dest.writeByte((byte) (follow == null ? 0 : follow ? 1 : 2));
        dest.writeString(machineBrand);
        dest.writeString(machineFunction);
        dest.writeString(machineImage);
        dest.writeString(machineType);
        dest.writeString(norm);
        dest.writeString(supplier);
        dest.writeString(supplierContact);
        if (programMouldId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(programMouldId);
        }
        // openProgram uses the same three-state byte as isLock and follow, so the constructor's "1
        // is true, anything else non-zero is false" check reads it back correctly.
        dest.writeByte((byte) (openProgram == null ? 0 : openProgram ? 1 : 2));
        if (mesType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mesType);
        }
        if (mergeOperation == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mergeOperation);
        }
        // writeTypedList writes each element through MdlPerson's own Parcelable writing. A null
        // list is written as a -1 length, and createTypedArrayList reads that back as null.
        dest.writeTypedList(maintainer);
        dest.writeTypedList(repairer);
    }
}
