/*
 * Bundles parsed program data, a single MdlOperationProgramMouldInfo plus a list of
 * MdlOperationProgramMoulds, with a status string, an isOperation flag and two styled text
 * fragments. It is Parcelable: writeToParcel and the Parcel constructor share one field order. The
 * Spannable fields are not parceled, so a copy read back has them null.
 */
package com.jalrofen.onnled.jcmes.entity.operation.parse;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationProgramMouldInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationProgramMoulds;

import java.util.List;

public class MdlOperationTaskProgramParsed implements Parcelable {
    private int isOperation;
    private String statusStr;
    private MdlOperationProgramMouldInfo programInfo;
    private List<MdlOperationProgramMoulds> programTasks;

    private Spannable contentLeft;
    private Spannable contentRight;

    public MdlOperationTaskProgramParsed() {
        isOperation = 0;
    }

    /**
     * Takes the single info first and the list second. The styled fragments and statusStr start
     * null.
     */
    public MdlOperationTaskProgramParsed(MdlOperationProgramMouldInfo single,List<MdlOperationProgramMoulds> multiple){
        programTasks = multiple;
        programInfo = single;
        isOperation = 0;
    }

    public MdlOperationProgramMouldInfo getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(MdlOperationProgramMouldInfo programInfo) {
        this.programInfo = programInfo;
    }

    public int getIsOperation() {
        return isOperation;
    }

    public void setIsOperation(int isOperation) {
        this.isOperation = isOperation;
    }

    public Spannable getContentLeft() {
        return contentLeft;
    }

    public void setContentLeft(Spannable contentLeft) {
        this.contentLeft = contentLeft;
    }

    public Spannable getContentRight() {
        return contentRight;
    }

    public void setContentRight(Spannable contentRight) {
        this.contentRight = contentRight;
    }

    public List<MdlOperationProgramMoulds> getProgramTasks() {
        return programTasks;
    }

    public void setProgramTasks(List<MdlOperationProgramMoulds> programTasks) {
        this.programTasks = programTasks;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    @Override
    public String toString() {
        // Leaves programInfo out, and values are concatenated without escaping.
        return "{" +
                ", \"isOperation\":" + isOperation +
                ", \"statusStr\":\"" + statusStr + '\"' +
                ", \"contentLeft\":" + contentLeft +
                ", \"contentRight\":" + contentRight +
                ", \"programTasks\":" + programTasks +
                '}';
    }

    // Start: 以下为Parcelable
    protected MdlOperationTaskProgramParsed(Parcel in) {
        // Reads isOperation, statusStr, programTasks and programInfo in that order, mirroring
        // writeToParcel. Changing one side alone misaligns every later read.
        isOperation = in.readInt();
        statusStr = in.readString();
        programTasks = in.createTypedArrayList(MdlOperationProgramMoulds.CREATOR);
        // Passes the element class's loader so the framework can locate its CREATOR. A null
        // programInfo written by writeParcelable reads back as null.
        programInfo = in.readParcelable(MdlOperationProgramMouldInfo.class.getClassLoader());
    }

    public static final Creator<MdlOperationTaskProgramParsed> CREATOR = new Creator<MdlOperationTaskProgramParsed>() {
        @Override
        public MdlOperationTaskProgramParsed createFromParcel(Parcel in) {
            return new MdlOperationTaskProgramParsed(in);
        }

        @Override
        public MdlOperationTaskProgramParsed[] newArray(int size) {
            return new MdlOperationTaskProgramParsed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isOperation);
        dest.writeString(statusStr);
        // Elements go through their own writeToParcel and are rebuilt on read by
        // MdlOperationProgramMoulds.CREATOR.
        dest.writeTypedList(programTasks);
        // Passes flags on to the nested object. It is written last so that it matches the final
        // read in the constructor.
        dest.writeParcelable(programInfo, flags);
    }
    // End: Parcelable
}
