/*
 * Sends a password change whose old and new passwords each pass through CryptoUtil.encrypt once,
 * at construction; the reply is not read.
 */
package com.api.request;

import java.io.IOException;

import com.config.AppConfig;
import util.CryptoUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ModifyPwdRequest extends BaseRequest {
	String oldPassword;
	String newPassword;

	@Override
	public void parseResponse(Object result) {
		parseStartTag((XmlPullParser) result);
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
	}

    @Override
    protected String getApiName() {
		return "yh_user_modifypwd" + super.getApiName();
	}

	/**
	 * The new password comes first in the parameter list, ahead of the old one, which is the
	 * reverse of the attribute order.
	 */
	public ModifyPwdRequest(String newPwd, String oldPwd) {
		this.newPassword = CryptoUtil.encrypt(newPwd);
		this.oldPassword = CryptoUtil.encrypt(oldPwd);
	}

    @Override
    protected void writeXml(XmlSerializer serializer) throws IOException {
		super.writeXml(serializer);
		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
		serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		serializer.attribute(null, "user_oldpwd", oldPassword);
		serializer.attribute(null, "user_newpwd", newPassword);
	}
}
