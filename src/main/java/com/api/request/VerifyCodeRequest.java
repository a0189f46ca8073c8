/*
 * Requests a verification code for a phone number, sending the device IMEI, c_s, the number and a
 * type, and keeps the response's vccode attribute in vcCode.
 */
package com.api.request;

import java.io.IOException;

import com.config.AppConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class VerifyCodeRequest extends BaseRequest {

	String tel,vcCode="";
	/**
	 * Stays 0 when the one-argument constructor is used, and 0 is then sent as the type.
	 */
	int type;
	@Override
	public void parseResponse(Object response) {
		// Only the tag at the parser's current position is read.
		parseStartTag((XmlPullParser)response);
	}
	public VerifyCodeRequest(String tel) {
		super();
		this.tel = tel;
	}
	public VerifyCodeRequest(String tel,int type) {
		super();
		this.tel = tel;
		this.type=type;
	}
	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "imei", AppConfig.getInstance().getImei());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "tel", tel);
		ser.attribute(null, "type", String.valueOf(type));
	}
	@Override
	protected String getApiName() {
		return "gg_user_getvc"+super.getApiName();
	}
	@Override
	public void parseStartTag(XmlPullParser xpp) {
		// Reads vccode from whatever tag it is given, so vcCode becomes null if that attribute is
		// absent.
		this.vcCode = xpp.getAttributeValue(null, "vccode");
	}
	
}
