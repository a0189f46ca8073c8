package com.model;

import java.io.Serializable;

/**
 * How much of one goods item is bought, and at what price.
 */
public class ConfigEntry implements Serializable {

    // the quantity ("sum", or the count picked), read as getSum
    int sum;
    String buyPrice;
    String specName;

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getSpecName() {
        return specName;
    }
}
