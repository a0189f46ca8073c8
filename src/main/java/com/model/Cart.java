package com.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user: phone, password, nickname, sex, avatar, QR code and the user's shops.
 */
public class Cart implements Serializable {

    // the user id ("id"/"user_id"), read as getId
    String id;
    // the phone ("tel")
    String mobile;
    // the password as sent ("user_pwd")
    String password;
    // the nickname ("name")
    String name;
    int sex;
    // the QR code image ("code", "qrcode")
    String qrCode;
    // the chat id ("myim_id")
    String imId;
    String area;
    // 1 when a bank card is bound ("is_yinghang"), 1 when the real name is verified ("is_shimin")
    int bankCardState;
    int realNameState;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getBankCardState() {
        return bankCardState;
    }

    public void setBankCardState(int bankCardState) {
        this.bankCardState = bankCardState;
    }

    public int getRealNameState() {
        return realNameState;
    }

    public void setRealNameState(int realNameState) {
        this.realNameState = realNameState;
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
