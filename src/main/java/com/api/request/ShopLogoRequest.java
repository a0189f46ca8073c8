package com.api.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Uploads a new logo for a shop, as UploadImageRequest uploads a photo; the reply gives the stored
 * logo's URL.
 */
public class ShopLogoRequest extends UploadImageRequest {

	String userId;
	String shopId;

	public ShopLogoRequest(String userId, String type, String shopId, String imagePath) {
		super(type, null, null, imagePath);
		this.userId = userId;
		this.shopId = shopId;
	}

	/** Its own action, not UploadImageRequest's. */
	@Override
	protected String getApiName() {
		return "yh_sp_logo";
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		// A shop read from the server has no owner id; the sid names the user anyway.
		if (userId != null)
			ser.attribute(null, "user_id", userId);
		ser.attribute(null, "sp_id", shopId);
	}

	public String getLogoUrl() {
		return getUrl();
	}
}
