/*
 * Pays a shop from the user's balance. The session, the amount, the shop's code and the password
 * go out as attributes. No tag hook reads the reply, so success is only a root rc of "0".
 */
package com.api.request.payment;

import com.api.request.BaseRequest;
import com.config.AppConfig;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Pays a shop, found by its code, from the user's exchange coins. The password goes as typed.
 */
public class PayRequest extends BaseRequest {

	String money;
	String shopCode;
	String password;

	public PayRequest(String money, String shopCode, String password) {
		this.money = money;
		this.shopCode = shopCode;
		this.password = password;
	}

	@Override
	protected String getApiName() {
		return "yh_user_dhb_pay" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		// Amount, code and password are sent exactly as given; a null one is written as an empty
		// attribute by BaseRequest.toXml.
		ser.attribute(null, "money", money);
		ser.attribute(null, "code", shopCode);
		ser.attribute(null, "user_pwd", password);
	}
}
