/*
 * Extends OrderDetail into an order: its goods as SearchRequest items, delivery address, name,
 * offset, status, date, order number, money and points totals, and an overdue flag. allGoods and
 * zhifuId can only be set.
 */
package com.model;

import java.util.ArrayList;
import java.util.List;

import org.cj.model.OrderDetail;

/**
 * An order: its goods, delivery address, status, date and amounts.
 */
public class ResultPage extends OrderDetail {

    /**
     * Starts empty and has no setter, so callers add goods through getItems.
     */
    List<SearchRequest> items = new ArrayList<SearchRequest>();
    /**
     * Null until setAddress runs.
     */
    PoiInfo address;
    String name;
    int offset;
    // the order status ("status")
    int status;
    // the order date ("date", yyyyMMddHHmmss)
    String date;
    // the order number ("order_id")
    String orderId;
    // the money amount ("total_price")
    String totalPrice;
    // the points amount ("total_score")
    String totalScore;
    // 1 when the unpaid order has expired ("overdue")
    int overdue;
    /**
     * allGoods and zhifuId have no getters, so nothing here reads them back.
     */
    String allGoods;
    String zhifuId;

    public List<SearchRequest> getItems() {
        return items;
    }

    public PoiInfo getAddress() {
        return address;
    }

    public void setAddress(PoiInfo address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The date is kept as the raw string it was set with; nothing here parses it, so getDate
     * returns it unchanged.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setOverdue(int overdue) {
        this.overdue = overdue;
    }

    /**
     * Only the value 1 counts as overdue; 0, 2 or any other value gives false.
     */
    public boolean isOverdue() {
        return overdue == 1;
    }

    public void setAllGoods(String allGoods) {
        this.allGoods = allGoods;
    }

    public void setZhifuId(String zhifuId) {
        this.zhifuId = zhifuId;
    }
}
