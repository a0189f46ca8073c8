/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served: the platforms a
 * share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA, SMS, EMAIL, MORE
}
