/*
 * Uploads an image read from a local path with a numeric id and the session values. buildParts
 * adds the XML and image byte lengths as extra params before the base class builds the parts. The
 * resp tag's img attribute then replaces imgUrl, so getImageUrl gives the local path before the
 * response and the server's value after it.
 */
package com.api.request;

import com.config.AppConfig;
import util.Config;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ShiminUploadImageRequest extends BaseRequest {
	int id;
	String imgUrl;


	public ShiminUploadImageRequest(int id, String imgUrl){
		this.id = id;
		this.imgUrl = imgUrl;
	}
	@Override
	protected String getApiName() {
		return "yh_user_shimin_upimage" + super.getApiName();
	}

	// sends the lengths of the XML body and the image along with the upload
	@Override
	public cz.msebera.android.httpclient.Header[] buildParts() {
		try {
			// If serializing fails the error is printed and xmllen is omitted.
			addParam("xmllen", String.valueOf(toXml().getBytes().length));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null image is sent as a length of 0.
		addParam("imglen", String.valueOf(getImageBytes()==null?0:getImageBytes().length));
		return super.buildParts();
	}
	public int getId() {
		return id;
	}
	@Override
	public byte[] getImageBytes() {
		return Config.readBytes(imgUrl);
	}
	@Override
	@SneakyThrows
	protected void writeXml(XmlSerializer ser) {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));

		// The int id is sent as its decimal text, for example 42 becomes "42".
		ser.attribute(null, "id", String.valueOf(id));
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
		if (xpp.getName().equals("resp")) {
			// Overwrites the local path; a resp without img sets imgUrl to null.
			imgUrl = xpp.getAttributeValue(null, "img");
		}
	}
	@Override
	public void parseEndTag(XmlPullParser xpp) {
		super.parseEndTag(xpp);
		xpp.getName();
	}
	public String getImageUrl() {
		return imgUrl;
	}
}
