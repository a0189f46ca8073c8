package com.api.request;

import com.config.AppConfig;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Exchanges an amount (whole hundreds) of a shop's payment balance; the shop's rate is kept back.
 */
public class ExchangeSubmitRequest extends BaseRequest {

	String money;
	String shopId;

	public ExchangeSubmitRequest(String money, String shopId) {
		this.money = money;
		this.shopId = shopId;
	}

	@Override
	protected String getApiName() {
		return "yh_sp_hk_submit" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "sp_id", shopId);
		ser.attribute(null, "money", money);
	}
}
