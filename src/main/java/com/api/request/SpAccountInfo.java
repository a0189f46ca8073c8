/*
 * Requests one shop's account figures and writes them into the Settings object given to the
 * constructor. writeXml sends the session values and the shop's id. parseStartTag reads attributes
 * only from the root element and sets them on that same object, which getShop then returns.
 */
package com.api.request;

import android.text.TextUtils;

import com.config.AppConfig;
import com.model.Settings;

import net.xml.Tags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 商铺账户信息
 */
public class SpAccountInfo extends BaseRequest {

	Settings shop;

	public SpAccountInfo(Settings shop) {
		super();
		this.shop = shop;
	}

	@Override
	protected void writeXml(XmlSerializer serializer) {

		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
			// The shop must already carry its id when the request is written.
			serializer.attribute(null, "sp_id", shop.getId());
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected String getApiName() {
		return "yh_sp_zh_info" + super.getApiName();
	}

	@Override
	public void parseStartTag(XmlPullParser parser) {
		if (parser.getName().equals(Tags.ROOT)) {
			shop.setPaymentBalance(parser.getAttributeValue(null, "hk_dqye"));
			shop.setPaymentTotal(parser.getAttributeValue(null, "hk_ljze"));

			// TextUtils.isEmpty is true for both null and "", so hk_kdh="" gives "0" and
			// hk_kdh="25" gives "25". hk_ydh on the next line works the same way. The other
			// attributes are stored exactly as sent, including null.
			shop.setExchangeable(TextUtils.isEmpty(parser.getAttributeValue(null, "hk_kdh")) ? "0" : parser.getAttributeValue(null, "hk_kdh"));
			shop.setExchanged(TextUtils.isEmpty(parser.getAttributeValue(null, "hk_ydh")) ? "0" : parser.getAttributeValue(null, "hk_ydh"));

			shop.setRate(parser.getAttributeValue(null, "hk_rate"));
			shop.setPayoutPeriod(parser.getAttributeValue(null, "txjg"));
		}

	}

	public Settings getShop() {
		return shop;
	}

	// 不包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
