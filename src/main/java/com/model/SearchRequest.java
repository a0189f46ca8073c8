package com.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A goods item: name, prices, images, stock, spec groups and the quantity chosen for buying.
 */
public class SearchRequest implements Serializable {

    // the goods id ("id", or an Intent's goods_id), also set/read as setGoodsId/getGoodsId
    String id;
    String itemId;
    // the goods name ("name"), read as getName and getGoodsName
    String name;
    String status;
    // "s_name", set as setSName or setShortName, read as getSubtitle and getShareTitle
    String sName;
    // the goods code ("code", or an Intent's goods_code), also set/read as setGoodsCode/getGoodsCode
    String code;
    String brand;
    String isRecommend;
    // the price shown ("ori_price"), read as getOriPrice, getOriginalPrice and getPrice
    String oriPrice;
    String oldPrice;
    String nowPrice;
    String minPrice;
    String maxPrice;
    // "s_ldate", set as setSLdate or setStartLimitDate
    String sLdate;
    // "e_ldate", set as setELdate or setEndLimitDate
    String eLdate;
    // "s_lsum"
    String limitSum;
    // "s_lsum_buy"
    String limitSumBuy;
    // the number sold ("sales_sum"), read as getSoldCount
    String salesSum;
    // the stock ("inventory_sum"), read as getStock
    String inventorySum;
    // "1" when collected ("is_collect"), read as getIsCollect and getCollectState
    String isCollect;
    String deliverTime;
    // "goodtype", read as getType
    int goodType;
    // the main image ("img")
    String imageUrl;
    String para;
    // "jkd", read as getPoints
    String jkd;
    String xsm;
    // the intro text ("bk"), read as getIntro
    String bk;
    // the gallery ("x_img"), read as getXImages, getExtraImages and getImages
    List<String> xImages = new ArrayList<String>();
    // the spec groups of this item ("buypare"), read as getBuyPare and getSelectedGroup
    ItemGroup2 buyPare;
    // the quantity bought, set as setBuyInfo or addConfig, read as getBuyInfo and getSpec
    ConfigEntry buyInfo;
    // the row's mark in a list being edited, read as isSelected and isChecked
    boolean selected;
    String unit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsId() {
        return id;
    }

    public void setGoodsId(String goodsId) {
        this.id = goodsId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodsName() {
        return name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public void setShortName(String shortName) {
        this.sName = shortName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGoodsCode() {
        return code;
    }

    public void setGoodsCode(String goodsCode) {
        this.code = goodsCode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(String oriPrice) {
        this.oriPrice = oriPrice;
    }

    public String getOriginalPrice() {
        return oriPrice;
    }

    public String getPrice() {
        return oriPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setSLdate(String sLdate) {
        this.sLdate = sLdate;
    }

    public void setStartLimitDate(String startLimitDate) {
        this.sLdate = startLimitDate;
    }

    public void setELdate(String eLdate) {
        this.eLdate = eLdate;
    }

    public void setEndLimitDate(String endLimitDate) {
        this.eLdate = endLimitDate;
    }

    public void setLimitSum(String limitSum) {
        this.limitSum = limitSum;
    }

    public void setLimitSumBuy(String limitSumBuy) {
        this.limitSumBuy = limitSumBuy;
    }

    public void setSalesSum(String salesSum) {
        this.salesSum = salesSum;
    }

    public String getSoldCount() {
        return salesSum;
    }

    public void setInventorySum(String inventorySum) {
        this.inventorySum = inventorySum;
    }

    public String getStock() {
        return inventorySum;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getCollectState() {
        return isCollect;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }

    public int getType() {
        return goodType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public void setJkd(String jkd) {
        this.jkd = jkd;
    }

    public void setXsm(String xsm) {
        this.xsm = xsm;
    }

    public void setBk(String bk) {
        this.bk = bk;
    }

    public String getIntro() {
        return bk;
    }

    public List<String> getXImages() {
        return xImages;
    }

    public List<String> getExtraImages() {
        return xImages;
    }

    public List<String> getImages() {
        return xImages;
    }

    public ItemGroup2 getBuyPare() {
        return buyPare;
    }

    public void setBuyPare(ItemGroup2 buyPare) {
        this.buyPare = buyPare;
    }

    public ItemGroup2 getSelectedGroup() {
        return buyPare;
    }

    public ConfigEntry getBuyInfo() {
        return buyInfo;
    }

    public void setBuyInfo(ConfigEntry buyInfo) {
        this.buyInfo = buyInfo;
    }

    public void addConfig(ConfigEntry config) {
        this.buyInfo = config;
    }

    public ConfigEntry getSpec() {
        return buyInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPoints() {
        return jkd;
    }

    public String getSubtitle() {
        return sName;
    }

    public String getShareTitle() {
        return sName;
    }
}
