/*
 * Represents one wait record for a machine, with a color, timestamps, a duration, a description,
 * the chosen reason, two people, the machine and a change flag, and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order. CREATOR is the entry point through which the framework rebuilds
 * instances. toString gives JSON-like text for every field except the change flag, and it
 * delegates to the nested objects' own toString.
 */
package com.jalrofen.onnled.jcmes.entity.board;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;

public class MalExceptionInfo implements Parcelable {

    /**
     * lightWaitListId : 1456
     * mpid : 1790
     * waitLightColor : Red
     * startTime : 1543404825000
     * endTime : 0
     * duration : 0
     * submitTime : 1543551446000
     * description :
     * lightWaitReason : {"id":45,"name":"异常维修_原因1","reson":"","lightType":2,"customerId":4444,"enableStatus":1}
     * machineTool : {"coding":"f10","id":"1790","machineToolName":"f10"}
     */

    private Integer lightWaitListId;
    private int mpid;
    //Yellow,Red
    private String waitLightColor;
    private Long startTime;
    private Long endTime;
    private Long duration;
    private Long submitTime;
    private String description;
    private MdlExceptionReason lightWaitReason;
    private MdlPerson submit;
    private MdlPerson personLiable;
    private MdlMachineToolInfo machineTool;

    private boolean change;

    /**
     * Leaves every reference field null, mpid at 0 and change false until the setters fill them
     * in.
     */
    public MalExceptionInfo() {
    }


    /**
     * Rebuilds an instance in exactly the order writeToParcel wrote it. For each nullable number a
     * marker byte is read first: 0 means null and no value follows, and any other byte means the
     * int or long comes next. For example, a record with a null endTime wrote only byte 0, so the
     * reader goes straight to the duration marker. Reordering a line here without the matching
     * change in writeToParcel shifts every later read.
     */
    protected MalExceptionInfo(Parcel in) {
        if (in.readByte() == 0) {
            lightWaitListId = null;
        } else {
            lightWaitListId = in.readInt();
        }
        mpid = in.readInt();
        waitLightColor = in.readString();
        if (in.readByte() == 0) {
            startTime = null;
        } else {
            startTime = in.readLong();
        }
        if (in.readByte() == 0) {
            endTime = null;
        } else {
            endTime = in.readLong();
        }
        if (in.readByte() == 0) {
            duration = null;
        } else {
            duration = in.readLong();
        }
        if (in.readByte() == 0) {
            submitTime = null;
        } else {
            submitTime = in.readLong();
        }
        description = in.readString();
        // Each nested Parcelable is read with its own class's loader so that the framework can
        // instantiate the right type, and a null written by writeParcelable comes back as null.
        lightWaitReason = in.readParcelable(MdlExceptionReason.class.getClassLoader());
        submit = in.readParcelable(MdlPerson.class.getClassLoader());
        personLiable = in.readParcelable(MdlPerson.class.getClassLoader());
        machineTool = in.readParcelable(MdlMachineToolInfo.class.getClassLoader());
        change = in.readByte() != 0;
    }

    /**
     * The Parcelable contract requires this: the framework calls createFromParcel to rebuild one
     * record and newArray to allocate typed arrays.
     */
    public static final Creator<MalExceptionInfo> CREATOR = new Creator<MalExceptionInfo>() {
        @Override
        public MalExceptionInfo createFromParcel(Parcel in) {
            return new MalExceptionInfo(in);
        }

        @Override
        public MalExceptionInfo[] newArray(int size) {
            return new MalExceptionInfo[size];
        }
    };

    /**
     * Strings are wrapped in quotes while numbers and nested objects are inserted bare, so a null
     * string prints as "null" inside quotes and a null number prints as a plain null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"lightWaitListId\":" + lightWaitListId +
                ", \"mpid\":" + mpid +
                ", \"waitLightColor\":\"" + waitLightColor + '\"' +
                ", \"startTime\":" + startTime +
                ", \"endTime\":" + endTime +
                ", \"duration\":" + duration +
                ", \"submitTime\":" + submitTime +
                ", \"description\":\"" + description + '\"' +
                ", \"lightWaitReason\":" + lightWaitReason +
                ", \"submit\":" + submit +
                ", \"personliable\":" + personLiable +
                ", \"machineTool\":" + machineTool +
                '}';
    }

    public Integer getLightWaitListId() {
        return lightWaitListId;
    }

    public void setLightWaitListId(Integer lightWaitListId) {
        this.lightWaitListId = lightWaitListId;
    }

    public int getMpid() {
        return mpid;
    }

    public void setMpid(int mpid) {
        this.mpid = mpid;
    }

    public String getWaitLightColor() {
        return waitLightColor;
    }

    public void setWaitLightColor(String waitLightColor) {
        this.waitLightColor = waitLightColor;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * A null end time is reported as the current time without being stored, so the record reads as
     * still running and each read advances. writeToParcel uses the field directly, so an end time
     * that was never set is parcelled as null.
     */
    public Long getEndTime() {
        if (endTime == null) {
            return System.currentTimeMillis();
        }
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Long submitTime) {
        this.submitTime = submitTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MdlExceptionReason getLightWaitReason() {
        return lightWaitReason;
    }

    public void setLightWaitReason(MdlExceptionReason lightWaitReason) {
        this.lightWaitReason = lightWaitReason;
    }

    public MdlPerson getSubmit() {
        return submit;
    }

    public void setSubmit(MdlPerson submit) {
        this.submit = submit;
    }

    /**
     * The accessor pair is spelled personliable, like the key toString writes, while the field is
     * personLiable.
     */
    public MdlPerson getPersonliable() {
        return personLiable;
    }

    public void setPersonliable(MdlPerson personLiable) {
        this.personLiable = personLiable;
    }

    public MdlMachineToolInfo getMachineTool() {
        return machineTool;
    }

    public void setMachineTool(MdlMachineToolInfo machineTool) {
        this.machineTool = machineTool;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads them. Each nullable Integer
     * and Long gets a presence byte first, either 1 followed by the value or 0 alone, because the
     * primitive write methods cannot carry null. A startTime of 1543404825000 becomes byte 1
     * followed by that long.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (lightWaitListId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lightWaitListId);
        }
        dest.writeInt(mpid);
        dest.writeString(waitLightColor);
        if (startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startTime);
        }
        if (endTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endTime);
        }
        if (duration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(duration);
        }
        if (submitTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(submitTime);
        }
        dest.writeString(description);
        dest.writeParcelable(lightWaitReason, flags);
        dest.writeParcelable(submit, flags);
        dest.writeParcelable(personLiable, flags);
        dest.writeParcelable(machineTool, flags);
        // The boolean travels as one byte, 1 for true, and the constructor treats any nonzero byte
        // as true.
        dest.writeByte((byte) (change ? 1 : 0));
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }
}
