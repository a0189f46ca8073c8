package com.model;

import org.cj.model.OrderDetail;

/**
 * An account of the user's that is shown as a card and opened by an application (the shop is the
 * one kind there is): its name, kind, state, area and the photos sent with the application.
 */
public class UserInfoBase extends OrderDetail {

    // the name ("name"), read as getName
    String name;
    // what kind of account this is
    String kind;
    // the state ("status"; setStatus("3") once an application is sent), read as getAuthStatus
    String status;
    String avatarUrl;
    String mobile;
    String email;
    String address;
    String openId;
    boolean loggedIn;
    // the area and position; a Settings also sets it by setAddress and reads it by getLocation
    PoiInfo profile = new PoiInfo();
    String nickname;
    String token;
    String uid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKind() {
        return kind;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuthStatus() {
        return status;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public PoiInfo getProfile() {
        return profile;
    }

    public void setProfile(PoiInfo profile) {
        this.profile = profile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
