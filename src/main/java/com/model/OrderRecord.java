/*
 * Extends OrderDetail with an amount, order number, price, unit, status code, title, cover and
 * remark, each behind a getter and setter. getAdvId passes through the id that OrderDetail keeps.
 */
package com.model;

import org.cj.model.OrderDetail;

/**
 * An advert or a notice: title, date, text, image and the goods or shop it leads to.
 */
public class OrderRecord extends OrderDetail {

    /**
     * amount and status are ints and start at 0, so an unset status reads as 0 from both of its
     * getters.
     */
    int amount;
    String orderNo;
    String price;
    String unit;
    // 1 for an advert, 2 for a notice; read as getStatus and getAdvType
    int status;
    /**
     * title, cover and remark stay null until their setters run.
     */
    String title;
    String cover;
    String remark;

    public String getAdvId() {
        return getId();
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads the same field as getStatus, so setStatus changes both; after setStatus(2), each
     * returns 2.
     */
    public int getAdvType() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
