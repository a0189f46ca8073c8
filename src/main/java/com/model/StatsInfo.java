/*
 * Holds a user's wallet and points figures on top of everything it inherits from OrderDetail, each
 * figure a String with a plain getter and setter. Nothing here computes one figure from another,
 * so each field is filled on its own and read back unchanged.
 */
package com.model;

import org.cj.model.OrderDetail;

/**
 * The user's wallet figures: spending, points, change, coins, deposit and so on.
 */
public class StatsInfo extends OrderDetail {

    /**
     * Every field is null until its setter runs and holds text rather than a number, so a caller
     * that compares or adds figures must parse them and handle null or non-numeric text itself.
     */
    String cashSpent;
    String changeSpent;
    String shoppingCoins;
    String points;
    /**
     * A total and its companion figure, such as totalSignInPoints and signInPoints, are set
     * separately; nothing keeps them in step or checks that the total is the larger.
     */
    String totalSignInPoints;
    String signInPoints;
    String onlineChange;
    String totalOnlineChange;
    String exchangeCoins;
    String totalOfflineChange;
    String deposit;
    String offlineDeduction;
    String remark;
    String shareTotal;

    public String getCashSpent() {
        return cashSpent;
    }

    public void setCashSpent(String cashSpent) {
        this.cashSpent = cashSpent;
    }

    public String getChangeSpent() {
        return changeSpent;
    }

    public void setChangeSpent(String changeSpent) {
        this.changeSpent = changeSpent;
    }

    public String getShoppingCoins() {
        return shoppingCoins;
    }

    public void setShoppingCoins(String shoppingCoins) {
        this.shoppingCoins = shoppingCoins;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getTotalSignInPoints() {
        return totalSignInPoints;
    }

    public void setTotalSignInPoints(String totalSignInPoints) {
        this.totalSignInPoints = totalSignInPoints;
    }

    public String getSignInPoints() {
        return signInPoints;
    }

    public void setSignInPoints(String signInPoints) {
        this.signInPoints = signInPoints;
    }

    public String getOnlineChange() {
        return onlineChange;
    }

    public void setOnlineChange(String onlineChange) {
        this.onlineChange = onlineChange;
    }

    public String getTotalOnlineChange() {
        return totalOnlineChange;
    }

    public void setTotalOnlineChange(String totalOnlineChange) {
        this.totalOnlineChange = totalOnlineChange;
    }

    public String getExchangeCoins() {
        return exchangeCoins;
    }

    public void setExchangeCoins(String exchangeCoins) {
        this.exchangeCoins = exchangeCoins;
    }

    public String getTotalOfflineChange() {
        return totalOfflineChange;
    }

    public void setTotalOfflineChange(String totalOfflineChange) {
        this.totalOfflineChange = totalOfflineChange;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getOfflineDeduction() {
        return offlineDeduction;
    }

    public void setOfflineDeduction(String offlineDeduction) {
        this.offlineDeduction = offlineDeduction;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Like every getter here, it returns the stored field as is; no value is derived when it is
     * read.
     */
    public String getShareTotal() {
        return shareTotal;
    }

    public void setShareTotal(String shareTotal) {
        this.shareTotal = shareTotal;
    }
}
