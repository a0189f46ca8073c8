package com.api.request;

import com.config.AppConfig;
import util.Config;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Uploads a new logo for a shop; the reply gives the stored logo's URL.
 */
public class ShopLogoRequest extends BaseRequest {

	String userId;
	String type;
	String shopId;
	String imagePath;
	String logoUrl;

	public ShopLogoRequest(String userId, String type, String shopId, String imagePath) {
		this.userId = userId;
		this.type = type;
		this.shopId = shopId;
		this.imagePath = imagePath;
	}

	@Override
	protected String getApiName() {
		return "yh_sp_logo" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		// A shop read from the server has no owner id; the sid names the user anyway.
		if (userId != null)
			ser.attribute(null, "user_id", userId);
		ser.attribute(null, "type", type);
		ser.attribute(null, "sp_id", shopId);
	}

	// sends the lengths of the XML body and the image along with the upload
	@Override
	public cz.msebera.android.httpclient.Header[] buildParts() {
		try {
			addParam("xmllen", String.valueOf(toXml().getBytes().length));
		} catch (Exception e) {
			e.printStackTrace();
		}
		addParam("imglen", String.valueOf(getImageBytes() == null ? 0 : getImageBytes().length));
		return super.buildParts();
	}

	@Override
	public byte[] getImageBytes() {
		return Config.readBytes(imagePath);
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
		if (xpp.getName().equals("resp")) {
			logoUrl = xpp.getAttributeValue(null, "img");
		}
	}

	public String getLogoUrl() {
		return logoUrl;
	}
}
