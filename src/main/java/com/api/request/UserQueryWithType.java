/*
 * Looks up a user by code with a type chosen by the caller and returns the result as a Token.
 * writeXml sends the session values, the code and the type. Every parse callback ends in
 * parseStartTag, which builds the Token from the user element's attributes.
 */
package com.api.request;

import com.config.AppConfig;
import com.model.Token;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 按类型查询用户信息
 */
public class UserQueryWithType extends BaseRequest {

	Token user;
	String code;
	int type;
	int start;

	/**
	 * Every parse callback goes to parseStartTag.
	 */
	@Override
	public void parseResponse(Object obj) {
		parseStartTag((XmlPullParser) obj);
	}

	public UserQueryWithType(String code, int type, int start) {
		super();
		this.code = code;
		this.type = type;
		this.start = start;
	}

	@Override
	protected String getApiName() {
		return "yh_user_queryinfo" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer serializer) throws IOException {
		super.writeXml(serializer);
		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
		serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		serializer.attribute(null, "code", code);
		// The type comes from the caller; UserQuery sends a fixed 1 to the same service.
		serializer.attribute(null, "type", String.valueOf(type));
	}

	@Override
	public void parseStartTag(XmlPullParser parser) {

		if (parser.getName().equals("user")) {
			user = new Token();
			// Uses the same mapping as UserQuery: code goes to note, name to code and tel to name.
			user.setNote(parser.getAttributeValue(null, "code"));
			user.setId(parser.getAttributeValue(null, "id"));
			user.setCode(parser.getAttributeValue(null, "name"));
			user.setName((parser.getAttributeValue(null, "tel")));
		}

	}

	/**
	 * Returns null until a user element has been parsed.
	 */
	public Token getUser() {
		return user;
	}
}
