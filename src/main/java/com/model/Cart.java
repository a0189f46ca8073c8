package com.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user: phone, password, nickname, sex, avatar, QR code and the user's shops.
 */
public class Cart implements Serializable {

    // the user id ("id"/"user_id"), read as getId and getUserId
    String id;
    // the phone ("tel")
    String mobile;
    String carrier;
    // the nickname ("name")
    String name;
    int quantity;
    String address;
    String note;
    String tag;
    int limit;
    int pageIndex;
    // the avatar image
    String avatarUrl;
    String account;
    List<Settings> items = new ArrayList<Settings>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAccount() {
        return account;
    }

    public List<Settings> getItems() {
        return items;
    }
}
