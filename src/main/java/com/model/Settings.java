/*
 * Holds one shop as a kind of UserInfoBase account. Both constructors set the kind to "1". The
 * inherited id doubles as the shop id, and the area and position live in the inherited profile
 * object. The other fields are plain values set one by one. Money figures and layout choices are
 * kept as strings.
 */
package com.model;

/**
 * A shop: name, logo, intro, area and position, business class, contact data, its state and the
 * money figures of its account.
 */
public class Settings extends UserInfoBase implements Cloneable {

    // the logo ("img")
    String logoUrl;
    // the intro ("bk", "des")
    String intro;
    // the business class ("class"/"class_id")
    SubItem businessClass = new SubItem();
    // the shop code ("code"), read as getShopCode
    String code;
    // the contact phone ("con_tel")
    String contactPhone;
    // the service phone ("kefu_tel")
    String servicePhone;
    // "isauth"
    boolean authenticated;
    boolean enabled;
    /**
     * Has only a setter here, so nothing in this class reads it back.
     */
    boolean detailLoaded;
    /**
     * Has a getter but no setter here, so it reads false unless code in this package assigns the
     * field.
     */
    boolean isNew;
    /**
     * These account figures keep the text given to their setters; nothing in this class parses,
     * checks or adds them.
     */
    String paymentTotal;
    String paymentBalance;
    String exchangeable;
    String exchanged;
    String rate;
    String payoutPeriod;
    String theme;
    String layout;
    String fontSize;
    String font;
    String image1;
    String image2;
    String image3;
    String image4;
    String signature;
    /**
     * Only getters exist for this field and the next one, so both stay null unless code in this
     * package assigns them.
     */
    String ownerName;
    String userId;

    /**
     * Every instance starts with kind "1", which the base class returns from getKind; the
     * one-argument constructor chains here so it gets the same kind.
     */
    public Settings() {
        kind = "1";
    }

    public Settings(String id) {
        this();
        setId(id);
    }

    /**
     * Made public and returning Object. This override copies no field itself, so unless an
     * inherited clone does, the copy shares the same businessClass and profile objects with the
     * original, and a change through either shows in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns the same value as getId; no separate shop id is stored.
     */
    public String getShopId() {
        return getId();
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    /**
     * Not null on a new instance, since the field starts as an empty SubItem; it only becomes null
     * if setBusinessClass(null) is called.
     */
    public SubItem getBusinessClass() {
        return businessClass;
    }

    public void setBusinessClass(SubItem businessClass) {
        this.businessClass = businessClass;
    }

    /**
     * Overloads the inherited setAddress(String). This one replaces the profile object, which
     * getLocation and getProfile both return; the String form sets the separate address text field
     * instead.
     */
    public void setAddress(PoiInfo address) {
        setProfile(address);
    }

    public PoiInfo getLocation() {
        return getProfile();
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShopCode() {
        return code;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDetailLoaded(boolean detailLoaded) {
        this.detailLoaded = detailLoaded;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getPaymentTotal() {
        return paymentTotal;
    }

    public void setPaymentTotal(String paymentTotal) {
        this.paymentTotal = paymentTotal;
    }

    public String getPaymentBalance() {
        return paymentBalance;
    }

    public void setPaymentBalance(String paymentBalance) {
        this.paymentBalance = paymentBalance;
    }

    public String getExchangeable() {
        return exchangeable;
    }

    public void setExchangeable(String exchangeable) {
        this.exchangeable = exchangeable;
    }

    public void setExchanged(String exchanged) {
        this.exchanged = exchanged;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPayoutPeriod() {
        return payoutPeriod;
    }

    public void setPayoutPeriod(String payoutPeriod) {
        this.payoutPeriod = payoutPeriod;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage4() {
        return image4;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getUserId() {
        return userId;
    }
}
