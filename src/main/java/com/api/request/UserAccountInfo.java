/*
 * Fetches the user's account totals into one StatsInfo. writeXml sends only the session values.
 * parseStartTag creates the StatsInfo on zszh, then adds fields from dlzh and fxzh to that same
 * object. So zszh must come first; a dlzh or fxzh before it would find account null. Every value
 * is kept as the string sent.
 */
package com.api.request;

import com.config.AppConfig;
import com.model.StatsInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 账户信息
 */
public class UserAccountInfo extends BaseRequest {

	StatsInfo account;

	@Override
	protected String getApiName() {
		return "yh_user_zh_info" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer serializer) {
		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void parseStartTag(XmlPullParser parser) {

		// A second zszh would replace the object and drop any values already set from dlzh or
		// fxzh.
		if (parser.getName().equals("zszh")) {
			account = new StatsInfo();
			account.setCashSpent(parser.getAttributeValue(null, "xjxfze"));
			account.setChangeSpent(parser.getAttributeValue(null, "lqxfze"));
			account.setShoppingCoins(parser.getAttributeValue(null, "trdhq_ze"));
			account.setPoints(parser.getAttributeValue(null, "trxj_ze"));
			account.setTotalSignInPoints(parser.getAttributeValue(null, "qd_lj"));
			account.setSignInPoints(parser.getAttributeValue(null, "qd_dq"));
			account.setOnlineChange(parser.getAttributeValue(null, "lq_xs_dqye"));
			account.setTotalOnlineChange(parser.getAttributeValue(null, "lq_xs_ljze"));
			account.setExchangeCoins(parser.getAttributeValue(null, "lq_xx_dqye"));
			account.setTotalOfflineChange(parser.getAttributeValue(null, "lq_xx_ljze"));
		} else if (parser.getName().equals("dlzh")) {
			// These writes go to the object made on zszh, without creating a new one.
			account.setDeposit(parser.getAttributeValue(null, "cpb_ze"));
			account.setOfflineDeduction(parser.getAttributeValue(null, "xxdk_ze"));
			account.setRemark(parser.getAttributeValue(null, "sf"));
		} else if (parser.getName().equals("fxzh")) {
			account.setShareTotal(parser.getAttributeValue(null, "fxj_ze"));
		}

	}

	/**
	 * Returns null until a zszh element has been parsed.
	 */
	public StatsInfo getAccount() {
		return account;
	}

	// 不包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Only writeXml uses this; parseStartTag does no checked work.
		throw (T) thrown;
	}
}
