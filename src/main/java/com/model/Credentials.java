/*
 * Holds an id, a user name and a password as plain strings, each with a getter and setter. Being
 * Serializable, it can be written with Java object streams.
 */
package com.model;

import java.io.Serializable;

/**
 * A promotion: its id, name and banner image.
 */
public class Credentials implements Serializable {

    String id;
    String userName;
    String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
