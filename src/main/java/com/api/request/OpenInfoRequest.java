package com.api.request;

import com.config.AppConfig;
import com.model.UserInfoBase;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The application to open a shop. Op "1" starts it with the typed name; op "2" submits it with its
 * id (the open id the first reply gave), the name, the business class, the area and the four
 * photos' URLs. The reply's id is the application's, which is also the new shop's id, and its
 * status the shop's review status.
 */
public class OpenInfoRequest extends BaseRequest {

	UserInfoBase info;
	String op;
	String businessClass;
	String result;

	public OpenInfoRequest(UserInfoBase info, String op, String businessClass) {
		this.info = info;
		this.op = op;
		this.businessClass = businessClass;
	}

	@Override
	protected String getApiName() {
		return "yh_sp_open" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "op", op);
		// Fields not filled in yet (no open id before op 1, no area or photo picked) go as "".
		ser.attribute(null, "id", valueOf(info.getOpenId()));
		ser.attribute(null, "type", valueOf(info.getKind()));
		ser.attribute(null, "name", valueOf(info.getName()));
		ser.attribute(null, "class", valueOf(businessClass));
		ser.attribute(null, "province", valueOf(info.getProfile().getProvince()));
		ser.attribute(null, "city", valueOf(info.getProfile().getCity()));
		ser.attribute(null, "county", valueOf(info.getProfile().getCounty()));
		ser.attribute(null, "img1", valueOf(info.getAvatarUrl()));
		ser.attribute(null, "img2", valueOf(info.getMobile()));
		ser.attribute(null, "img3", valueOf(info.getEmail()));
		ser.attribute(null, "img4", valueOf(info.getAddress()));
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
		if (xpp.getName().equals("resp")) {
			result = xpp.getAttributeValue(null, "id");
			info.setId(result);
			info.setStatus(xpp.getAttributeValue(null, "status"));
		}
	}

	public String getResult() {
		return result;
	}

	static String valueOf(String value) {
		return value == null ? "" : value;
	}
}
