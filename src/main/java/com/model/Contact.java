package com.model;

/**
 * The user's order counts: unpaid, not yet shipped and not yet received.
 */
public class Contact {

    // unpaid orders ("dfk")
    int unpaid;
    // orders not yet shipped ("dfh")
    int undelivered;
    // orders not yet received ("dsh")
    int unreceived;

    public int getUnpaid() {
        return unpaid;
    }

    public void setDfk(String dfk) {
        this.unpaid = Integer.parseInt(dfk);
    }

    public int getUndelivered() {
        return undelivered;
    }

    public void setDfh(String dfh) {
        this.undelivered = Integer.parseInt(dfh);
    }

    public int getUnreceived() {
        return unreceived;
    }

    public void setDsh(String dsh) {
        this.unreceived = Integer.parseInt(dsh);
    }
}
