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
    // the phone ("tel"), read as getPayment and getMobile
    String payment;
    String carrier;
    // the nickname ("name"), read as getSku and getName
    String sku;
    int quantity;
    String address;
    String note;
    String tag;
    int limit;
    int pageIndex;
    // the avatar image, set by setStatus and read as getStatus and getAvatarUrl
    String status;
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

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getMobile() {
        return payment;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return sku;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatarUrl() {
        return status;
    }

    public String getAccount() {
        return account;
    }

    public List<Settings> getItems() {
        return items;
    }
}
