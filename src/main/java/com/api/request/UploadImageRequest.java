package com.api.request;

import com.config.AppConfig;
import util.Config;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Uploads one of the four photos (slot "1".."4") of a shop application, named by its open id; the
 * reply gives the stored image's URL.
 */
public class UploadImageRequest extends BaseRequest {

	String type;
	String slot;
	String openId;
	String imagePath;
	String url;

	public UploadImageRequest(String type, String slot, String openId, String imagePath) {
		this.type = type;
		this.slot = slot;
		this.openId = openId;
		this.imagePath = imagePath;
	}

	@Override
	protected String getApiName() {
		return "yh_sp_upimage" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "type", type);
		ser.attribute(null, "id", slot);
		ser.attribute(null, "open_id", openId);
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
			url = xpp.getAttributeValue(null, "img");
		}
	}

	public String getUrl() {
		return url;
	}
}
