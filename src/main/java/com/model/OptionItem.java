package com.model;

/**
 * A bank of the bank list, or the bank card bound to the account.
 */
public class OptionItem {

    // the bank's id
    String id;
    String title;
    // the bound card's bank name, read as getBankName (sent as "bankName")
    String bankName;
    String holderName;
    // the card number, read as getCardNo (sent as "bankNum")
    String cardNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * The bank's name, as the bank picker lists it.
     */
    @Override
    public String toString() {
        return title;
    }
}
