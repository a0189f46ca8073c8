package com.api.request;

import com.app.AppConfig;
import com.model.Contact;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Fetches order counts and keeps them as three string fields of a Contact.
 */
public class OrderSumRequest extends BaseRequest {
	Contact orderSum;

	@Override
	@SneakyThrows
	protected void serializeParams(XmlSerializer ser) {
		super.serializeParams(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientType()));
	}
	@Override
	protected String getApiName() {
		return "yh_user_order_getlistsum"+super.getApiName();
	}
	@Override
	public void parseElement(XmlPullParser xpp) {
		// The counts are attributes of "resp"; with no such element getOrderSum returns null.
		if(xpp.getName().equals("resp")){
			orderSum = new Contact();
			orderSum.setDfk(xpp.getAttributeValue(null, "dfk"));
			orderSum.setDsh(xpp.getAttributeValue(null, "dsh"));
			orderSum.setDfh(xpp.getAttributeValue(null, "dfh"));
		}
	}
	@Override
	public void onEndElement(XmlPullParser xpp) {
		super.onEndElement(xpp);
	}
	public Contact getOrderSum() {
		return orderSum;
	}

}
