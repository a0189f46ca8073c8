/*
 * Fetches the bank list with only the session and c_s attributes, and turns each item element of
 * the reply into an OptionItem appended to banks.
 */
package com.api.request;

import java.util.ArrayList;

import com.config.AppConfig;
import com.model.OptionItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class BankListRequest extends BaseRequest {
	// 银行列表
	ArrayList<OptionItem> banks = new ArrayList<OptionItem>();

    @Override
    protected String getApiName() {
		return "gg_bank_list" + super.getApiName();
	}

    @Override
    protected void writeXml(XmlSerializer serializer) {
		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    public void parseStartTag(XmlPullParser xpp) {
		// Each item is complete at its start tag, since id and name are attributes; the name goes
		// into the title, and no end-tag handling is needed.
		if (xpp.getName().equals("item")) {
			OptionItem item = new OptionItem();
			item.setId(xpp.getAttributeValue(null, "id"));
			item.setTitle(xpp.getAttributeValue(null, "name"));
			banks.add(item);
		}
	}

	/**
	 * Empty, not null, when the reply has no item.
	 */
	public ArrayList<OptionItem> getBanks() {
		return banks;
	}

	// 原样抛出异常,不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
