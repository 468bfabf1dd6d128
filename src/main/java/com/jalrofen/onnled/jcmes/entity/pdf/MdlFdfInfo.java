/*
 * Remembers a viewed PDF and its page index. Equality and hashing use only the path, so an object
 * built from the path alone finds the stored entry and its page.
 */
package com.jalrofen.onnled.jcmes.entity.pdf;

/**
 * 看过的pdf及其页码, 按文件比较
 */
public class MdlFdfInfo {

    private String pdfId;//文件路径
    private int pageIndex;

    /**
     * pageIndex stays 0 here.
     */
    public MdlFdfInfo(String pdfId) {
        this.pdfId = pdfId;
    }

    public MdlFdfInfo(String pdfId, int pageIndex) {
        this.pdfId = pdfId;
        this.pageIndex = pageIndex;
    }

    //按文件比较
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass())
            return false;
        MdlFdfInfo that = (MdlFdfInfo) o;
        // Null-safe: two instances whose paths are both null are equal.
        return pdfId != null ? pdfId.equals(that.pdfId) : that.pdfId == null;
    }

    @Override
    public int hashCode() {
        return pdfId != null ? pdfId.hashCode() : 0;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
