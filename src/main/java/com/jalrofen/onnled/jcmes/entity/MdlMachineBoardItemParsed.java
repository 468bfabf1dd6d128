package com.jalrofen.onnled.jcmes.entity;

import android.text.Spannable;

import com.jalrofen.onnled.jcmes.entity.operation.MdlAndonInfo;

/**
 * Holds a machine's board entry in display form: counts as ints, styled info text as a Spannable,
 * background and blink colors as ints, plus a selected flag, an abnormal record and timing values.
 * equals compares the machine code, the info text, both amounts, the two background colors, the
 * blink flag and the abnormal record. hashCode uses the same fields except the record. Status,
 * time, start time, the blink colors, the selected flag and the remaining fields take no part in
 * either.
 */
public class MdlMachineBoardItemParsed {
    private int amount;//计划产量
    private MdlAndonInfo andonRecordVO;//机台异常信息
    private int bg1;//背景色1
    private int bg2;//背景色2
    private int bgTwinkle1;//闪烁背景色1
    private int bgTwinkle2;//闪烁背景色2
    private boolean check;//是否选中
    private int finishedamount;//完成数量
    /**
     * equals and hashCode compare this only through toString, so only its characters count;
     * different spans or colors on the same text do not make entries unequal.
     */
    private Spannable info;//机台信息
    private String lightStatus;//灯状态
    private String machineToolName;//机台刀具
    private String mname;//机台名
    private int mpid;
    private String mtcoding;//机台编码
    private String mtid;//机台ID
    private boolean needTwinkle;//是否需要闪烁
    private String showLightWait;//异常状态
    /**
     * An int like the bg fields, read and written only through its own accessors and left out of
     * equality.
     */
    private int showLightWaitColor;

    private int status;//状态

    private long startTime;

    public MdlAndonInfo getAndonRecordVO() {
        return andonRecordVO;
    }

    public void setAndonRecordVO(MdlAndonInfo andonRecordVO) {
        this.andonRecordVO = andonRecordVO;
    }

    public String getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(String lightStatus) {
        this.lightStatus = lightStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getShowLightWaitColor() {
        return showLightWaitColor;
    }

    public void setShowLightWaitColor(int showLightWaitColor) {
        this.showLightWaitColor = showLightWaitColor;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMpid() {
        return mpid;
    }

    public void setMpid(int mpid) {
        this.mpid = mpid;
    }

    public String getMtid() {
        return mtid;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getShowLightWait() {
        return showLightWait;
    }

    public void setShowLightWait(String showLightWait) {
        this.showLightWait = showLightWait;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    /**
     * Declared among the methods but still an ordinary instance field, and not part of equals or
     * hashCode.
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getFinishedamount() {
        return finishedamount;
    }

    public void setFinishedamount(int finishedamount) {
        this.finishedamount = finishedamount;
    }

    public String getMtcoding() {
        return mtcoding;
    }

    public void setMtcoding(String mtcoding) {
        this.mtcoding = mtcoding;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }


    public Spannable getInfo() {
        return info;
    }

    public void setInfo(Spannable info) {
        this.info = info;
    }

    public boolean isNeedTwinkle() {
        return needTwinkle;
    }

    public void setNeedTwinkle(boolean needTwinkle) {
        this.needTwinkle = needTwinkle;
    }

    public int getBg1() {
        return bg1;
    }

    public void setBg1(int bg1) {
        this.bg1 = bg1;
    }

    public int getBg2() {
        return bg2;
    }

    public void setBg2(int bg2) {
        this.bg2 = bg2;
    }

    public int getBgTwinkle1() {
        return bgTwinkle1;
    }

    public void setBgTwinkle1(int bgTwinkle1) {
        this.bgTwinkle1 = bgTwinkle1;
    }

    public int getBgTwinkle2() {
        return bgTwinkle2;
    }

    public void setBgTwinkle2(int bgTwinkle2) {
        this.bgTwinkle2 = bgTwinkle2;
    }

    /**
     * Any argument that is not this type is unequal. A missing mtcoding on either side makes the
     * result false before any other field is read. The remaining checks run in a fixed order, each
     * returning false on the first mismatch.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MdlMachineBoardItemParsed) {
            MdlMachineBoardItemParsed p = (MdlMachineBoardItemParsed) obj;
            if (p.getMtcoding() == null) {
                return false;
            }
            if (getMtcoding() == null) {
                return false;
            }
            if (!p.getMtcoding().equals(getMtcoding()))
                return false;
            // info must be set on both sides before this line runs, since toString is called on
            // each.
            if (!p.getInfo().toString().equals(getInfo().toString())) {
                return false;
            }
            if (p.getAmount() != getAmount()) {
                return false;
            }
            if (p.getFinishedamount() != getFinishedamount()) {
                return false;
            }
            if (p.getBg1() != getBg1()) {
                return false;
            }
            if (p.getBg2() != getBg2()) {
                return false;
            }
            if (p.isNeedTwinkle() != isNeedTwinkle()) {
                return false;
            }
            // Two null records count as equal and one null record makes the entries unequal.
            // Otherwise the result follows MdlAndonInfo.equals, and when that is false control
            // falls through to the final return false.
            if (p.getAndonRecordVO() == null && getAndonRecordVO() == null) {
                return true;
            } else if (p.getAndonRecordVO() == null || getAndonRecordVO() == null) {
                return false;
            } else if (p.getAndonRecordVO().equals(getAndonRecordVO()))
                return true;

        }
        return false;
    }

    /**
     * Combines the fields equals compares, apart from the andon record, multiplying by 31 at each
     * step. Leaving the record out keeps equal entries hashing alike, at the cost of collisions
     * between entries that differ only in that record.
     */
    @Override
    public int hashCode() {
        int result = mtcoding != null ? mtcoding.hashCode() : 0;
        result = 31 * result + (info != null ? info.toString().hashCode() : 0);
        result = 31 * result + amount;
        result = 31 * result + finishedamount;
        result = 31 * result + bg1;
        result = 31 * result + bg2;
        result = 31 * result + (needTwinkle ? 1 : 0);
        return result;
    }
}
