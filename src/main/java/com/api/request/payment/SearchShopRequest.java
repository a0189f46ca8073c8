/*
 * Sends the code with the session id and client source, and turns an "sp" element of the answer
 * into the Settings that getShop returns.
 */
package com.api.request.payment;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.Settings;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Finds a shop by its code (typed or scanned); getShop stays null when there is none.
 */
public class SearchShopRequest extends BaseRequest {

	String code;
	Settings shop;

	public SearchShopRequest(String code) {
		this.code = code;
	}

	@Override
	protected String getApiName() {
		return "yh_sp_query" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		// The base attributes go first and these three follow, for example c_s as "1" from
		// AppConfig and code exactly as passed to the constructor.
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "code", code);
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
		// Each "sp" tag replaces shop, so if the answer holds several, the last one wins.
		if (xpp.getName().equals("sp")) {
			shop = new Settings(xpp.getAttributeValue(null, "id"));
			shop.setCode(xpp.getAttributeValue(null, "code"));
			shop.setName(xpp.getAttributeValue(null, "name"));
		}
	}

	public Settings getShop() {
		return shop;
	}
}
