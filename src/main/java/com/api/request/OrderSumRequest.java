/*
 * Asks for order counts and stores the dfk, dsh and dfh attributes of the resp tag in a Contact
 * that getOrderSum returns.
 */
package com.api.request;

import com.config.AppConfig;
import com.model.Contact;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class OrderSumRequest extends BaseRequest {
	/**
	 * Null until a resp tag is parsed.
	 */
	Contact orderSum;

	@Override
	@SneakyThrows
	protected void writeXml(XmlSerializer ser) {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
	}
	@Override
	protected String getApiName() {
		return "yh_user_order_getlistsum"+super.getApiName();
	}
	@Override
	public void parseStartTag(XmlPullParser xpp) {
		// Only the resp tag is read; other tags leave orderSum unchanged.
		if(xpp.getName().equals("resp")){
			orderSum = new Contact();
			orderSum.setDfk(xpp.getAttributeValue(null, "dfk"));
			orderSum.setDsh(xpp.getAttributeValue(null, "dsh"));
			orderSum.setDfh(xpp.getAttributeValue(null, "dfh"));
		}
	}
	@Override
	public void parseEndTag(XmlPullParser xpp) {
		// Adds nothing to the base behaviour.
		super.parseEndTag(xpp);
	}
	public Contact getOrderSum() {
		return orderSum;
	}

}
