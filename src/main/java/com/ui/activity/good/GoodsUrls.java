/*
 * Goods detail page address, computed once from the configured base URL.
 */
package com.ui.activity.good;

import com.config.AppConfig;

public interface GoodsUrls {
    /**
     * 商品详情页面地址
     */
    String GOODS_INFO_URL = AppConfig.getInstance().getBaseUrl() + "html/page/goodsinfo_1_0.html?";
}
