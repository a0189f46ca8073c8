/*
 * Requests one page of recommended shops and builds a Settings object for each dianpu in the
 * reply. parseStartTag reads the shop's id, name and flags and its intro from bk, and keeps img
 * text and an addr PoiInfo in fields. parseEndTag attaches the logo and address and appends the
 * shop when dianpu closes.
 */
package com.api.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.config.AppConfig;
import com.model.PoiInfo;
import com.model.Settings;
import com.model.UserProfile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ShopRecommendRequest extends BaseRequest {
	UserProfile page;
	/**
	 * Null until dianpu_tjlist is seen, so getShops returns null for a reply without it.
	 */
	List<Settings> shops;
	Settings shop;
	String imgUrl;
	PoiInfo address;

	public ShopRecommendRequest(UserProfile page) {
		this.page = page;
	}

    @Override
    protected void writeXml(XmlSerializer serializer) {
		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
			serializer.attribute(null, "start_id", page.getStart());
			serializer.attribute(null, "sum", String.valueOf(page.getRows()));
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    protected String getApiName() {
		return "yh_sp_tuijian" + super.getApiName();
	}

    @Override
    public void parseStartTag(XmlPullParser xpp) {
		try {
			if (xpp.getName().equals("dianpu_tjlist")) {
				shops = new ArrayList<Settings>();
			} else if (xpp.getName().equals("dianpu")) {
				shop = new Settings();
				// A shop without img or addr keeps the empty ones, not the previous shop's.
				imgUrl = null;
				address = new PoiInfo();
				shop.setId(xpp.getAttributeValue(null, "id"));
				shop.setName(xpp.getAttributeValue(null, "name"));
				// Each flag is true only for the exact text 1; isauth and isfx must be present,
				// since equals is called on the attribute value.
				shop.setAuthenticated(xpp.getAttributeValue(null, "isauth").equals("1"));
				shop.setEnabled(xpp.getAttributeValue(null, "isfx").equals("1"));
			} else if (xpp.getName().equals("img")) {
				imgUrl = xpp.nextText();
			} else if (xpp.getName().equals("bk")) {
				shop.setIntro(xpp.nextText());
			} else if (xpp.getName().equals("addr")) {
				address = new PoiInfo();
				String lat = xpp.getAttributeValue(null, "latitude");
				String lon = xpp.getAttributeValue(null, "longitude");
				// Empty or absent coordinates keep the PoiInfo defaults; non-numeric text makes
				// Double.parseDouble throw, and that exception leaves through rethrow.
				if (!TextUtils.isEmpty(lat))
					address.setLatitude(Double.parseDouble(lat));
				if (!TextUtils.isEmpty(lon))
					address.setLongitude(Double.parseDouble(lon));
				// nextText is read after the attributes because it moves the parser off the start
				// tag.
				address.setAddress(xpp.nextText());
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    public void parseEndTag(XmlPullParser xpp) {
		super.parseEndTag(xpp);
		if (xpp.getName().equals("dianpu")) {
			// imgUrl and address are reset at each dianpu, so they hold this shop's values only.
			shop.setLogoUrl(imgUrl);
			shop.setAddress(address);
			shops.add(shop);
		}
	}

	public List<Settings> getShops() {
		return shops;
	}

	// 原样抛出异常,不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
