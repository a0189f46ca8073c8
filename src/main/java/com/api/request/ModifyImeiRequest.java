/*
 * Sends a new IMEI with its verification code and the session values, and reads nothing back from
 * the reply.
 */
package com.api.request;

import java.io.IOException;

import com.config.AppConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ModifyImeiRequest extends BaseRequest {
	String imei,vcCode;

	@Override
	public void parseResponse(Object response) {
		// Instead of walking the response, the parser is handed once to parseStartTag, whose body
		// is empty.
		parseStartTag((XmlPullParser)response);
	}
	public ModifyImeiRequest(String imei,String vcCode){
		this.imei = imei;
		this.vcCode = vcCode;
	}
	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "imei", imei);
		ser.attribute(null, "vccode", vcCode);
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
	}
	@Override
	protected String getApiName() {
		return "modifime"+super.getApiName();
	}
	// the response carries nothing to read
	@Override
	public void parseStartTag(XmlPullParser xpp) {
		
	}
	

}
