package com.model;

import java.io.Serializable;

/**
 * A member found by a lookup, or the buyer or receiver named in an order or a transfer.
 */
public class Token implements Serializable {

    String id;
    String note;
    String name;
    String code;
    // the member's phone, read as getPhone and getMobile
    String phone;
    String address;
    String account;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAccount() {
        return account;
    }
}
