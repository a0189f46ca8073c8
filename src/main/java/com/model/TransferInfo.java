/*
 * Holds one transfer as strings plus a nested Token for the member receiving it; the no-argument
 * constructor leaves every string null, the other sets only the id.
 */
package com.model;

import java.io.Serializable;

/**
 * A shop transfer: the shop, its state, the note, and the member it goes to.
 */
public class TransferInfo implements Serializable {

    String id;
    String transferNo;
    String state;
    String reason;
    String desc;
    Token recipient = new Token();

    public TransferInfo() {
    }

    public TransferInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransferNo() {
        return transferNo;
    }

    public void setTransferNo(String transferNo) {
        this.transferNo = transferNo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Token getRecipient() {
        return recipient;
    }

    /**
     * Swaps in a fresh empty Token instead of clearing fields, so a Token taken earlier from
     * getRecipient keeps its old data but no longer belongs to this transfer.
     */
    public void resetRecipient() {
        recipient = new Token();
    }
}
