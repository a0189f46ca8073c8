/*
 * Reads the state of the user's real-name check. The request carries only the session. The start
 * tag hook copies the shimin element's attributes into a KeyValueItem and a SearchOptions, which
 * the caller reads through the getters once the request has succeeded.
 */
package com.api.request.auth;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.KeyValueItem;
import com.model.SearchOptions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for the user's real-name check: its status (1 verified, 2 not submitted, 3 under review,
 * 4 rejected), the name, the ID card number, the three ID photos and the reason of a refusal.
 */
public class QueryRealNameRequest extends BaseRequest {

	/**
	 * Both holders are created with the request, so the getters never return null; without a
	 * shimin element in the reply they stay as created.
	 */
	KeyValueItem result = new KeyValueItem();
	SearchOptions realNameInfo = new SearchOptions();

	@Override
	protected String getApiName() {
		return "yh_user_shimin_info" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
		if (xpp.getName().equals("shimin")) {
			// The status is kept twice, as the result's value and as the info's mode.
			result.setValue(xpp.getAttributeValue(null, "status"));
			realNameInfo.setMode(xpp.getAttributeValue(null, "status"));
			// The SearchOptions fields stand for other things here: region holds the name,
			// category the ID number, brand, color and size the three photos, keyword the refusal
			// reason. SubmitRealNameRequest reads them back under the same names.
			realNameInfo.setRegion(xpp.getAttributeValue(null, "name"));
			realNameInfo.setCategory(xpp.getAttributeValue(null, "idcard"));
			realNameInfo.setBrand(xpp.getAttributeValue(null, "img1"));
			realNameInfo.setColor(xpp.getAttributeValue(null, "img2"));
			realNameInfo.setSize(xpp.getAttributeValue(null, "img3"));
			realNameInfo.setKeyword(xpp.getAttributeValue(null, "reason"));
		}
	}

	public KeyValueItem getResult() {
		return result;
	}

	public SearchOptions getRealNameInfo() {
		return realNameInfo;
	}
}
