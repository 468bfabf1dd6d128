/*
 * Wraps a server reply in a status envelope with a typed payload, and adds two local slots that
 * can carry extra values with it. Every constructor chains down to the four-field one, so the
 * status fields are always set together. The copy constructor lets a reply be retyped to another
 * payload type while keeping its status.
 */
package com.jalrofen.onnled.jcmes.entity;

/**
 * 接口返回的统一外层: code 1000 为成功, 2001 为 token 失效
 */
public class MdlBaseHttpResp<T> {

    /**
     * code and success are stored separately, and neither is ever derived from the other.
     */
    public int code;
    public boolean success;
    public String message;
    public int totalItems;//总条数, 分页用
    public T data;

    /**
     * No constructor sets this; it stays null until setOtherData is called.
     */
    private Object otherData;//本地附带的数据, 不来自接口
    private Object otherData2;

    public MdlBaseHttpResp() {
    }

    /**
     * 本地组装的成功结果
     */
    public MdlBaseHttpResp(T data) {
        // new MdlBaseHttpResp<>(list) gives code 1000, success true, message null, totalItems 0
        // and data list.
        this(1000, true, null, 0, data);
    }

    /**
     * 复制状态字段, 不复制 data
     */
    public MdlBaseHttpResp(MdlBaseHttpResp<?> resp) {
        // data has the unknown type ?, so it cannot be copied into T; it stays null until setData
        // is called.
        this(resp.code, resp.success, resp.message, resp.totalItems);
    }

    public MdlBaseHttpResp(int code, boolean success, String message, int totalItems) {
        this.code = code;
        this.success = success;
        this.message = message;
        this.totalItems = totalItems;
    }

    public MdlBaseHttpResp(int code, boolean success, String message, int totalItems, T data) {
        this(code, success, message, totalItems);
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getOtherData() {
        return otherData;
    }

    public void setOtherData(Object otherData) {
        this.otherData = otherData;
    }

    public Object getOtherData2() {
        return otherData2;
    }

    public void setOtherData2(Object otherData2) {
        this.otherData2 = otherData2;
    }
}
