/*
 * Resets a forgotten password from a phone number, verification code and new password; it sends no
 * sid and does not read the reply.
 */
package com.api.request;

import java.io.IOException;

import com.config.AppConfig;
import util.CryptoUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class RetrievePwdRequest extends BaseRequest {
	String phone;
	String password;
	String code;

    @Override
    public void parseResponse(Object result) {
		// The base reply handling is replaced by the empty parseStartTag.
		parseStartTag((XmlPullParser) result);
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
	}

    @Override
    protected String getApiName() {
		return "yh_user_retrieve_pwd" + super.getApiName();
	}

	public RetrievePwdRequest(String phone, String pwd, String code) {
		this.phone = phone;
		// The new password is encrypted once, at construction, so writeXml emits CryptoUtil's
		// result as new_pwd.
		this.password = CryptoUtil.encrypt(pwd);
		this.code = code;
	}

	@Override
	protected void writeXml(XmlSerializer serializer) throws IOException {
		super.writeXml(serializer);
		serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		serializer.attribute(null, "tel", phone);
		serializer.attribute(null, "new_pwd", password);
		serializer.attribute(null, "vccode", code);
	}

}
