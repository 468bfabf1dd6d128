/*
 * Holds one filled-in value of a quality inspection report item, set once in the constructor, with
 * no getters or setters.
 */
package com.jalrofen.onnled.jcmes.entity.qualitytest;

/**
 * 提交质检报告时的一项填写值
 */
public class UpModeItem4Report {

    private long id;//质检项id
    private int type;//质检项类型
    private String value;

    public UpModeItem4Report(long id, int type, String value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }
}
