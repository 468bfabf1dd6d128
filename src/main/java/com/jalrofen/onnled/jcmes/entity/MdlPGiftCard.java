/*
 * Holds one gift card record together with its client's name, phones and state codes, exposed
 * through getters and setters. The amount is a boxed Double so that a missing value stays null,
 * and getAmount reports that case as zero. The int status fields default to 0 when never set.
 * toString prints every field in a JSON-like form, with strings in single quotes.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlPGiftCard {

    private long id;
    private long dictGiftCardId;
    private int status;
    private String type;
    /**
     * Null when no amount was set; toString prints the raw field, so it shows null there while
     * getAmount gives 0.0.
     */
    private Double amount;
    private String date;
    private String dictGiftcard;

    private String cphone;
    private String phone;
    private String clientName;
    private int clientState;
    private int useStatus;

    @Override
    public String toString() {
        return "{" +
                "\"amount\":" + amount +
                ", \"cphone\":'" + cphone + '\'' +
                ", \"date\":'" + date + '\'' +
                ", \"dictGiftCardId\":" + dictGiftCardId +
                ", \"dictGiftcard\":'" + dictGiftcard + '\'' +
                ", \"id\":" + id +
                ", \"clientName\":'" + clientName + '\'' +
                ", \"status\":" + status +
                ", \"type\":'" + type + '\'' +
                ", \"phone\":'" + phone + '\'' +
                ", \"clientState\":" + clientState +
                ", \"useStatus\":" + useStatus +
                '}';
    }

    public int getClientState() {
        return clientState;
    }

    public void setClientState(int clientState) {
        this.clientState = clientState;
    }

    /**
     * The conditional mixes int 0 with Double, so Java unboxes amount and boxes the double result
     * again. A null amount returns 0.0, and 12.5 returns 12.5. The field itself stays null.
     */
    public Double getAmount() {
        return amount == null ? 0 : amount;
    }

    /**
     * Accepts null, which getAmount then reports as 0.0.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCphone() {
        return cphone;
    }

    public void setCphone(String cphone) {
        this.cphone = cphone;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getDictGiftCardId() {
        return dictGiftCardId;
    }

    /**
     * Stored and returned as given; nothing in this class checks it against dictGiftcard.
     */
    public void setDictGiftCardId(long dictGiftCardId) {
        this.dictGiftCardId = dictGiftCardId;
    }

    public String getDictGiftcard() {
        return dictGiftcard;
    }

    public void setDictGiftcard(String dictGiftcard) {
        this.dictGiftcard = dictGiftcard;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }


}
