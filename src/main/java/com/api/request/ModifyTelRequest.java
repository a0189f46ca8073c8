/*
 * Sends a phone number change with the verification code and the current password, and ignores the
 * reply content.
 */
package com.api.request;

import java.io.IOException;

import com.config.AppConfig;
import util.CryptoUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ModifyTelRequest extends BaseRequest {
	String password;
	String phone;
	String code;

    @Override
    public void parseResponse(Object result) {
		// Routes the reply to an empty parseStartTag instead of the base handling.
		parseStartTag((XmlPullParser) result);
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
	}

    @Override
    protected String getApiName() {
		return "yh_user_tel_modify" + super.getApiName();
	}

	public ModifyTelRequest(String phone, String code, String password) {
		this.phone = phone;
		this.code = code;
		this.password = password;
	}

    @Override
    protected void writeXml(XmlSerializer serializer) throws IOException {
		super.writeXml(serializer);
		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
		// Unlike ModifyPwdRequest, this class stores the password as given and passes it through
		// CryptoUtil.encrypt each time the request is written.
		serializer.attribute(null, "user_pwd", CryptoUtil.encrypt(password));
		serializer.attribute(null, "new_tel", phone);
		serializer.attribute(null, "vccode", code);
		serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
	}
}
