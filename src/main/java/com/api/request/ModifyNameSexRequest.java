/*
 * Sends a name and sex change for the given Cart, along with the session and c_s.
 */
package com.api.request;

import java.io.IOException;

import com.config.AppConfig;
import com.model.Cart;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ModifyNameSexRequest extends BaseRequest {
	Cart user;

    @Override
    public void parseResponse(Object result) {
		// This override replaces the base reply handling and calls an empty parseStartTag, so
		// nothing from the reply is read here.
		parseStartTag((XmlPullParser) result);
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
	}

    @Override
    protected String getApiName() {
		return "yh_user_modifynamesex" + super.getApiName();
	}

	public ModifyNameSexRequest(Cart user) {
		this.user = user;
	}

    @Override
    protected void writeXml(XmlSerializer serializer) throws IOException {
		// Unlike the classes with rethrow, this one declares IOException from the serializer and
		// passes it straight to the caller.
		super.writeXml(serializer);
		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
		serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		// name takes the Cart's name, and sex takes its sex as decimal text, e.g. 1 becomes
		// "1".
		serializer.attribute(null, "name", user.getName());
		serializer.attribute(null, "sex", String.valueOf(user.getSex()));
	}
}
