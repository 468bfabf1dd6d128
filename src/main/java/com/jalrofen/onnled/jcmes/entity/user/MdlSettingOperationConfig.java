/*
 * Holds one user's operation switches, mostly on or off toggles for showing fields, and passes
 * them between Android components as a Parcelable. Each switch is a nullable Integer, and its
 * boolean getter treats only the value 1 as true. The no-argument constructor turns every switch
 * on except beep. writeToParcel and the Parcel constructor share one fixed layout: id, uid, and
 * then for each of the sixteen switches, in declaration order, a presence byte followed by an int
 * when the value is present. Any field added or reordered must change both methods in the same
 * way.
 */
package com.jalrofen.onnled.jcmes.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlSettingOperationConfig implements Parcelable {
    private int id;
    private int uid;
    /**
     * These Integer switches use 1 for on; null, 0 or any other value reads as off through the
     * boolean getters.
     */
    private Integer openQuickOperation;
    private Integer openBeep;
    private Integer openWorkOrderNo;
    private Integer openMno;
    private Integer openMname;
    private Integer openNorm;
    private Integer openPno;
    private Integer openPname;
    private Integer openProcessingStartTime;
    private Integer openDeadline;
    private Integer openOutputTime;
    private Integer openProcessingUsedTime;
    private Integer openChanger;
    private Integer openMechanice;
    private Integer openGrouper;
    private Integer openActualOutputTime;

    /**
     * Defaults for a fresh config are all switches set to 1 except openBeep, which is 0, so a new
     * object reports every switch as true except getOpenBeep.
     */
    public MdlSettingOperationConfig() {
        this.openQuickOperation = 1;
        this.openBeep = 0;
        this.openWorkOrderNo = 1;
        this.openMno = 1;
        this.openMname = 1;
        this.openNorm = 1;
        this.openPno = 1;
        this.openPname = 1;
        this.openProcessingStartTime = 1;
        this.openDeadline = 1;
        this.openOutputTime = 1;
        this.openProcessingUsedTime = 1;
        this.openChanger = 1;
        this.openMechanice = 1;
        this.openGrouper = 1;
        this.openActualOutputTime = 1;
    }

    /**
     * The null check comes first so that a null field returns false instead of failing on
     * unboxing. For example, 1 gives true, while 0, 2 and null all give false.
     */
    public boolean getOpenBeep() {
        return openBeep != null && openBeep == 1;
    }

    /**
     * The value is stored unchecked; setting 2 makes getOpenBeep return false, the same as 0.
     */
    public void setOpenBeep(Integer openBeep) {
        this.openBeep = openBeep;
    }

    /**
     * This reads fields in exactly the order writeToParcel writes them; a mismatch would shift
     * every later value. It does not call the no-argument constructor, so a switch that was null
     * when written stays null here and reads as false.
     */
    protected MdlSettingOperationConfig(Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        // Byte 0 means writeToParcel found this field null and wrote no int, so nothing more is
        // read. Any other byte means an int follows.
        if (in.readByte() == 0) {
            openQuickOperation = null;
        } else {
            openQuickOperation = in.readInt();
        }
        if (in.readByte() == 0) {
            openBeep = null;
        } else {
            openBeep = in.readInt();
        }
        if (in.readByte() == 0) {
            openWorkOrderNo = null;
        } else {
            openWorkOrderNo = in.readInt();
        }
        if (in.readByte() == 0) {
            openMno = null;
        } else {
            openMno = in.readInt();
        }
        if (in.readByte() == 0) {
            openMname = null;
        } else {
            openMname = in.readInt();
        }
        if (in.readByte() == 0) {
            openNorm = null;
        } else {
            openNorm = in.readInt();
        }
        if (in.readByte() == 0) {
            openPno = null;
        } else {
            openPno = in.readInt();
        }
        if (in.readByte() == 0) {
            openPname = null;
        } else {
            openPname = in.readInt();
        }
        if (in.readByte() == 0) {
            openProcessingStartTime = null;
        } else {
            openProcessingStartTime = in.readInt();
        }
        if (in.readByte() == 0) {
            openDeadline = null;
        } else {
            openDeadline = in.readInt();
        }
        if (in.readByte() == 0) {
            openOutputTime = null;
        } else {
            openOutputTime = in.readInt();
        }
        if (in.readByte() == 0) {
            openProcessingUsedTime = null;
        } else {
            openProcessingUsedTime = in.readInt();
        }
        if (in.readByte() == 0) {
            openChanger = null;
        } else {
            openChanger = in.readInt();
        }
        if (in.readByte() == 0) {
            openMechanice = null;
        } else {
            openMechanice = in.readInt();
        }
        if (in.readByte() == 0) {
            openGrouper = null;
        } else {
            openGrouper = in.readInt();
        }
        // This is the last of the sixteen presence-byte blocks and matches the final block of
        // writeToParcel.
        if (in.readByte() == 0) {
            openActualOutputTime = null;
        } else {
            openActualOutputTime = in.readInt();
        }
    }

    /**
     * Android uses this static CREATOR field to rebuild instances from a Parcel through the
     * protected constructor, and to size arrays of them.
     */
    public static final Creator<MdlSettingOperationConfig> CREATOR = new Creator<MdlSettingOperationConfig>() {
        @Override
        public MdlSettingOperationConfig createFromParcel(Parcel in) {
            return new MdlSettingOperationConfig(in);
        }

        @Override
        public MdlSettingOperationConfig[] newArray(int size) {
            return new MdlSettingOperationConfig[size];
        }
    };

    /**
     * id and uid are plain ints, default 0, and are written to the parcel without a presence byte.
     */
    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Returns true only when the stored value is exactly 1; a null value from a parcel or setter
     * gives false.
     */
    public boolean getOpenQuickOperation() {
        return openQuickOperation != null && openQuickOperation == 1;
    }

    public boolean getOpenWorkOrderNo() {
        return openWorkOrderNo != null && openWorkOrderNo == 1;
    }

    public boolean getOpenMno() {
        return openMno != null && openMno == 1;
    }

    public boolean getOpenMname() {
        return openMname != null && openMname == 1;
    }

    public boolean getOpenNorm() {
        return openNorm != null && openNorm == 1;
    }

    public boolean getOpenPno() {
        return openPno != null && openPno == 1;
    }

    public boolean getOpenPname() {
        return openPname != null && openPname == 1;
    }

    public boolean getOpenProcessingStartTime() {
        return openProcessingStartTime != null && openProcessingStartTime == 1;
    }

    public boolean getOpenDeadline() {
        return openDeadline != null && openDeadline == 1;
    }

    public boolean getOpenOutputTime() {
        return openOutputTime != null && openOutputTime == 1;
    }

    public boolean getOpenProcessingUsedTime() {
        return openProcessingUsedTime != null && openProcessingUsedTime == 1;
    }

    public boolean getOpenChanger() {
        return openChanger != null && openChanger == 1;
    }

    public boolean getOpenMechanice() {
        return openMechanice != null && openMechanice == 1;
    }

    public boolean getOpenGrouper() {
        return openGrouper != null && openGrouper == 1;
    }

    /**
     * This follows the same rule as the other switch getters: only 1 means true.
     */
    public boolean getOpenActualOutputTime() {
        return openActualOutputTime != null && openActualOutputTime == 1;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Setters store the value unchecked, including null. Only a later value of 1 makes the
     * matching getter return true.
     */
    public void setOpenQuickOperation(Integer openQuickOperation) {
        this.openQuickOperation = openQuickOperation;
    }

    public void setOpenWorkOrderNo(Integer openWorkOrderNo) {
        this.openWorkOrderNo = openWorkOrderNo;
    }

    public void setOpenMno(Integer openMno) {
        this.openMno = openMno;
    }

    public void setOpenMname(Integer openMname) {
        this.openMname = openMname;
    }

    public void setOpenNorm(Integer openNorm) {
        this.openNorm = openNorm;
    }

    public void setOpenPno(Integer openPno) {
        this.openPno = openPno;
    }

    public void setOpenPname(Integer openPname) {
        this.openPname = openPname;
    }

    public void setOpenProcessingStartTime(Integer openProcessingStartTime) {
        this.openProcessingStartTime = openProcessingStartTime;
    }

    public void setOpenDeadline(Integer openDeadline) {
        this.openDeadline = openDeadline;
    }

    public void setOpenOutputTime(Integer openOutputTime) {
        this.openOutputTime = openOutputTime;
    }

    public void setOpenProcessingUsedTime(Integer openProcessingUsedTime) {
        this.openProcessingUsedTime = openProcessingUsedTime;
    }

    public void setOpenChanger(Integer openChanger) {
        this.openChanger = openChanger;
    }

    public void setOpenMechanice(Integer openMechanice) {
        this.openMechanice = openMechanice;
    }

    public void setOpenGrouper(Integer openGrouper) {
        this.openGrouper = openGrouper;
    }

    public void setOpenActualOutputTime(Integer openActualOutputTime) {
        this.openActualOutputTime = openActualOutputTime;
    }

    /**
     * Returning 0 reports that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id and uid, then each switch in declaration order. A null switch is written as a
     * single byte 0. A present switch is written as byte 1 followed by its int: for example,
     * openBeep set to 1 becomes byte 1 then int 1, and a null openBeep becomes just byte 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(uid);
        // The presence byte lets null survive the round trip, because a bare int cannot represent
        // null.
        if (openQuickOperation == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openQuickOperation);
        }
        if (openBeep == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openBeep);
        }
        if (openWorkOrderNo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openWorkOrderNo);
        }
        if (openMno == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openMno);
        }
        if (openMname == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openMname);
        }
        if (openNorm == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openNorm);
        }
        if (openPno == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openPno);
        }
        if (openPname == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openPname);
        }
        if (openProcessingStartTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openProcessingStartTime);
        }
        if (openDeadline == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openDeadline);
        }
        if (openOutputTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openOutputTime);
        }
        if (openProcessingUsedTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openProcessingUsedTime);
        }
        if (openChanger == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openChanger);
        }
        if (openMechanice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openMechanice);
        }
        if (openGrouper == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openGrouper);
        }
        // This is the last block written; the Parcel constructor must read openActualOutputTime
        // last as well.
        if (openActualOutputTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openActualOutputTime);
        }
    }
}
