/*
 * Holds a wait flag and two integer positions for one operation, all set through the constructor
 * and each changeable later through its own setter.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

public class MdlOperationOtherInfo {

    private boolean isWait;//是否等待操作
    private int posistion;
    private int index;//分轮廓的位置

    /**
     * Arguments run wait, posistion, index; posistion and index are both int, so swapping them
     * still compiles.
     */
    public MdlOperationOtherInfo(boolean isWait,int posistion,int index){
        this.posistion = posistion;
        this.index = index;
        this.isWait=isWait;
    }


    public boolean isWait() {
        return isWait;
    }
    public void setWait(boolean wait) {
        isWait = wait;
    }
    public int getPosistion() {
        return posistion;
    }

    public void setPosistion(int posistion) {
        this.posistion = posistion;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
