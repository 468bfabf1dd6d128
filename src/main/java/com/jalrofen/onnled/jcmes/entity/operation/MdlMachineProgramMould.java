/*
 * Holds a machine program processing template made of a header (ProgramMouldBean), a user name and
 * a list of detail rows (DetailListBean), and lets all three travel through an Android Parcel.
 * Each Parcelable type writes its fields in a fixed order in writeToParcel and reads them back in
 * that same order in its Parcel constructor; the CREATOR of each type calls that constructor.
 * Boxed fields (ids, timestamps, amount) may be unset, and their getters turn null into zero.
 * Because writeToParcel reads those fields through the getters or with a null check, a parceled
 * copy never holds null in them. DetailListBean rows are compared only by mid and pid.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 机床程序加工模板信息
 */
public class MdlMachineProgramMould implements Parcelable {
    private ProgramMouldBean programMould;
    private String userName;
    private List<DetailListBean> detailList;

    /**
     * Reads in the exact order writeToParcel writes: template, user name, detail list. A null
     * template comes back null, and a null list written by writeTypedList comes back null from
     * createTypedArrayList; getDetailList later replaces it with an empty list.
     */
    protected MdlMachineProgramMould(Parcel in) {
        programMould = in.readParcelable(ProgramMouldBean.class.getClassLoader());
        userName = in.readString();
        detailList = in.createTypedArrayList(DetailListBean.CREATOR);
    }

    /**
     * Parcel.readParcelable and similar calls use this to rebuild instances. It delegates to the
     * Parcel constructor; newArray only allocates an empty array of the requested size.
     */
    public static final Creator<MdlMachineProgramMould> CREATOR = new Creator<MdlMachineProgramMould>() {
        @Override
        public MdlMachineProgramMould createFromParcel(Parcel in) {
            return new MdlMachineProgramMould(in);
        }

        @Override
        public MdlMachineProgramMould[] newArray(int size) {
            return new MdlMachineProgramMould[size];
        }
    };

    public ProgramMouldBean getProgramMould() {
        return programMould;
    }

    public void setProgramMould(ProgramMouldBean programMould) {
        this.programMould = programMould;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Never returns null. A missing list is replaced by a new empty ArrayList that is stored in
     * the field, so items a caller adds to the returned list stay on this object.
     */
    public List<DetailListBean> getDetailList() {
        if (detailList == null) {
            detailList = new ArrayList<>();
        }
        return detailList;
    }

    public void setDetailList(List<DetailListBean> detailList) {
        this.detailList = detailList;
    }

    /**
     * The order here must match the Parcel constructor; a new field has to go in at the same
     * position in both, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(programMould, flags);
        dest.writeString(userName);
        dest.writeTypedList(detailList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Template header. id, gmtCreate and gmtUpdate are boxed so they can stay unset; their getters
     * report null as 0.
     */
    public static class ProgramMouldBean implements Parcelable {
        /**
         * mouldName : 模板名称
         * id : 模板id
         * mtId : 机床id
         * createUser : 创建人id
         * tid : 租户ID
         * isDelete : 是否删除 true 删除 false 未删除
         */

        private String mouldName;
        private Integer id;
        private int mtId;
        private int createUser;
        private int tid;
        private int usageCount;
        private int userId;
        private boolean isDelete;
        private boolean mouldDefault;
        private Long gmtCreate;
        private Long gmtUpdate;


        /**
         * Example: new ProgramMouldBean(7, 3, "A") sets id 7, mtId 3 and the name. Other ints stay
         * 0, the booleans stay false, and both timestamps stay null, which the getters report as
         * 0.
         */
        public ProgramMouldBean(int id,int mtId, String mouldName) {
            this.id = id;
            this.mouldName = mouldName;
            this.mtId = mtId;
        }
        /**
         * Leaves id null, so getId() returns 0 until setId is called, and a parceled copy arrives
         * with id 0.
         */
        public ProgramMouldBean(int mtId,String mouldName){
            this.mouldName = mouldName;
            this.mtId = mtId;
        }

        public ProgramMouldBean(int createUser, long gmtCreate, long gmtUpdate, int id, boolean isDelete
                , boolean mouldDefault, String mouldName, int mtId, int tid, int usageCount, int userId) {
            this.createUser = createUser;
            this.gmtCreate = gmtCreate;
            this.gmtUpdate = gmtUpdate;
            this.id = id;
            this.isDelete = isDelete;
            this.mouldDefault = mouldDefault;
            this.mouldName = mouldName;
            this.mtId = mtId;
            this.tid = tid;
            this.usageCount = usageCount;
            this.userId = userId;
        }

        /**
         * Reads createUser, gmtCreate, gmtUpdate, id, the two flag bytes, mouldName, mtId, tid,
         * usageCount and userId, in the order writeToParcel writes them. Each boolean travels as
         * one byte, and any nonzero byte reads as true.
         */
        protected ProgramMouldBean(Parcel in) {
            createUser = in.readInt();
            gmtCreate = in.readLong();
            gmtUpdate = in.readLong();
            id = in.readInt();
            isDelete = in.readByte() != 0;
            mouldDefault = in.readByte() != 0;
            mouldName = in.readString();
            mtId = in.readInt();
            tid = in.readInt();
            usageCount = in.readInt();
            userId = in.readInt();
        }

        public static final Creator<ProgramMouldBean> CREATOR = new Creator<ProgramMouldBean>() {
            @Override
            public ProgramMouldBean createFromParcel(Parcel in) {
                return new ProgramMouldBean(in);
            }

            @Override
            public ProgramMouldBean[] newArray(int size) {
                return new ProgramMouldBean[size];
            }
        };

        public int getCreateUser() {
            return createUser;
        }

        public void setCreateUser(int createUser) {
            this.createUser = createUser;
        }

        /**
         * A timestamp that was never set reads as 0L. The setter takes a primitive long, so once
         * set it cannot return to null.
         */
        public long getGmtCreate() {
            return gmtCreate == null ? 0L : gmtCreate;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public long getGmtUpdate() {
            return gmtUpdate == null ? 0L : gmtUpdate;
        }

        public void setGmtUpdate(long gmtUpdate) {
            this.gmtUpdate = gmtUpdate;
        }

        public int getId() {
            return id == null ? 0 : id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isIsDelete() {
            return isDelete;
        }

        public void setIsDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        public boolean isMouldDefault() {
            return mouldDefault;
        }

        public void setMouldDefault(boolean mouldDefault) {
            this.mouldDefault = mouldDefault;
        }

        public String getMouldName() {
            return mouldName;
        }

        public void setMouldName(String mouldName) {
            this.mouldName = mouldName;
        }

        public int getMtId() {
            return mtId;
        }

        public void setMtId(int mtId) {
            this.mtId = mtId;
        }

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public int getUsageCount() {
            return usageCount;
        }

        public void setUsageCount(int usageCount) {
            this.usageCount = usageCount;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(createUser);
            // The getters are used instead of the fields because writeLong and writeInt take
            // primitives, and unboxing a null Long or Integer would throw NullPointerException. As
            // a result an unset value is written as 0.
            dest.writeLong(getGmtCreate());
            dest.writeLong(getGmtUpdate());
            dest.writeInt(getId());
            dest.writeByte((byte) (isDelete ? 1 : 0));
            dest.writeByte((byte) (mouldDefault ? 1 : 0));
            dest.writeString(mouldName);
            dest.writeInt(mtId);
            dest.writeInt(tid);
            dest.writeInt(usageCount);
            dest.writeInt(userId);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One detail row of a template. Its identity for equals and hashCode is the mid and pid pair
     * alone.
     */
    public static class DetailListBean implements Parcelable {

        /**
         * mid : 机床id
         * mno : 机床编号
         * pid : 组件ID
         * pname : 组件名称
         * singleProcessingAmount : 单次加工时间 小时/分钟
         */

        private String detailExp;
        private String gmtCreate;
        private String gmtUpdate;

        /**
         * mnosIndex is transient and is neither written nor read by the Parcel methods. Its value
         * lives only in memory and is 0 on any parceled copy; only the six-argument constructor or
         * this setter gives it a value.
         */
        public int getMnosIndex() {
            return mnosIndex;
        }

        public void setMnosIndex(int mnosIndex) {
            this.mnosIndex = mnosIndex;
        }

        //机床编号的脚标
        private transient int mnosIndex;
        private Integer id;
        private int mid;
        private String mname;
        private String mno;
        private int mouldId;
        private int pid;
        private String pname;
        private String pno;
        private Double singleProcessingAmount;

        public DetailListBean(int mid, String mno, int pid, String pname, Double singleProcessingAmount,int mnosIndex) {
            this.mid = mid;
            this.mno = mno;
            this.pid = pid;
            this.pname = pname;
            this.singleProcessingAmount = singleProcessingAmount;
            this.mnosIndex = mnosIndex;
        }
        /**
         * Leaves every field unset; getId and getSingleProcessingAmount still return 0 and 0.0.
         */
        public DetailListBean(){

        }

        /**
         * Must stay in step with writeToParcel. The amount is read as a primitive double and id as
         * an int, so neither is null after a round trip.
         */
        public DetailListBean(Parcel in) {
            detailExp = in.readString();
            gmtCreate = in.readString();
            gmtUpdate = in.readString();
            id = in.readInt();
            mid = in.readInt();
            mname = in.readString();
            mno = in.readString();
            mouldId = in.readInt();
            pid = in.readInt();
            pname = in.readString();
            pno = in.readString();
            singleProcessingAmount = in.readDouble();
        }

        public static final Creator<DetailListBean> CREATOR = new Creator<DetailListBean>() {
            @Override
            public DetailListBean createFromParcel(Parcel in) {
                return new DetailListBean(in);
            }

            @Override
            public DetailListBean[] newArray(int size) {
                return new DetailListBean[size];
            }
        };

        public String getDetailExp() {
            return detailExp;
        }

        public void setDetailExp(String detailExp) {
            this.detailExp = detailExp;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getGmtUpdate() {
            return gmtUpdate;
        }

        public void setGmtUpdate(String gmtUpdate) {
            this.gmtUpdate = gmtUpdate;
        }

        public int getId() {
            return id == null ? 0 : id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public String getMname() {
            return mname;
        }

        public void setMname(String mname) {
            this.mname = mname;
        }

        public String getMno() {
            return mno;
        }

        public void setMno(String mno) {
            this.mno = mno;
        }

        public int getMouldId() {
            return mouldId;
        }

        public void setMouldId(int mouldId) {
            this.mouldId = mouldId;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getPno() {
            return pno;
        }

        public void setPno(String pno) {
            this.pno = pno;
        }

        /**
         * A null amount is replaced with 0.0 and stored, so this getter can change the object, and
         * callers never receive null.
         */
        public Double getSingleProcessingAmount() {
            if (singleProcessingAmount == null){
                singleProcessingAmount = 0.0;
            }
            return singleProcessingAmount;
        }

        public void setSingleProcessingAmount(Double singleProcessingAmount) {
            this.singleProcessingAmount = singleProcessingAmount;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(detailExp);
            dest.writeString(gmtCreate);
            dest.writeString(gmtUpdate);
            dest.writeInt(getId());
            dest.writeInt(mid);
            dest.writeString(mname);
            dest.writeString(mno);
            dest.writeInt(mouldId);
            dest.writeInt(pid);
            dest.writeString(pname);
            dest.writeString(pno);
            // The null check is needed because writeDouble takes a primitive. Without it an unset
            // amount would throw when parceled.
            dest.writeDouble(singleProcessingAmount == null ? 0.0 : singleProcessingAmount);
        }

        /**
         * Rows are equal when mid and pid match, even if their names, amounts, ids or mnosIndex
         * differ. So List.contains, indexOf and remove, and hash-based sets, treat a second row
         * for the same mid and pid as a duplicate.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DetailListBean){
                if (((DetailListBean)obj).getMid() == mid && ((DetailListBean)obj).getPid() == pid){
                    return true;
                }else {
                    return false;
                }
            }
            return false;
        }

        /**
         * Uses only mid and pid, which keeps it consistent with equals. Example: mid 2, pid 5
         * gives 31*2+5 = 67. Different pairs can share a hash (mid 1, pid 0 and mid 0, pid 31 both
         * give 31); this is allowed, because equals still tells them apart.
         */
        @Override
        public int hashCode() {
            return 31 * mid + pid;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
