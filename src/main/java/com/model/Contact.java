package com.model;

/**
 * The user's order counts: unpaid, not yet shipped and not yet received.
 */
public class Contact {

    // unpaid orders ("dfk"), read as getEmail
    int email;
    // orders not yet shipped ("dfh"), read as getCity
    int city;
    // orders not yet received ("dsh"), read as getPhone
    int phone;

    public int getEmail() {
        return email;
    }

    public void setDfk(String dfk) {
        this.email = Integer.parseInt(dfk);
    }

    public int getCity() {
        return city;
    }

    public void setDfh(String dfh) {
        this.city = Integer.parseInt(dfh);
    }

    public int getPhone() {
        return phone;
    }

    public void setDsh(String dsh) {
        this.phone = Integer.parseInt(dsh);
    }
}
