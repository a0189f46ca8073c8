package com.api.request.auth;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.KeyValueItem;
import com.model.OptionGroup;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for the user's bank card: its status on the server's scale (1 not bound, 2 under review,
 * 3 bound, 4 rejected) and the card. An unbound card comes with an empty bank name.
 */
public class QueryBankCardRequest extends BaseRequest {

	KeyValueItem result = new KeyValueItem();
	OptionGroup bankCardInfo = new OptionGroup();

	@Override
	protected String getApiName() {
		return "yh_user_yinghang_info" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
		if (xpp.getName().equals("card")) {
			result.setValue(xpp.getAttributeValue(null, "status"));
			bankCardInfo.getSecondaryOption().setId(xpp.getAttributeValue(null, "bank_id"));
			bankCardInfo.getSecondaryOption().setBankName(xpp.getAttributeValue(null, "bank_name"));
			bankCardInfo.getSecondaryOption().setHolderName(xpp.getAttributeValue(null, "holder"));
			bankCardInfo.getSecondaryOption().setCardNo(xpp.getAttributeValue(null, "num"));
		}
	}

	public KeyValueItem getResult() {
		return result;
	}

	public OptionGroup getBankCardInfo() {
		return bankCardInfo;
	}
}
