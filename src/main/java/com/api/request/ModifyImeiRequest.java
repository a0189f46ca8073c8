package com.api.request;

import java.io.IOException;

import com.app.AppConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Sends a new imei with a verification code; the reply content is not read.
 */
public class ModifyImeiRequest extends BaseRequest {
	String imei,vcCode;

	@Override
	public void handleResponse(Object response) {
		// The response must be an XmlPullParser, or the cast throws ClassCastException.
		parseResponse((XmlPullParser)response);
	}
	public ModifyImeiRequest(String imei,String vcCode){
		this.imei = imei;
		this.vcCode = vcCode;
	}
	@Override
	protected void serializeParams(XmlSerializer ser) throws IOException {
		super.serializeParams(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "imei", imei);
		ser.attribute(null, "vccode", vcCode);
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientType()));
	}
	@Override
	protected String getApiName() {
		return "modifime"+super.getApiName();
	}
	// the response carries nothing to read
	@Override
	public void parseResponse(XmlPullParser xpp) {
		
	}
	

}
