/*
 * Looks up a user by code, always with type 1, and stores the reply in the recipient of a
 * TransferInfo. writeXml sends the session values, the code and the type. parseStartTag builds a
 * new TransferInfo on each user element and copies four attributes into its recipient.
 */
package com.api.request;

import com.config.AppConfig;
import com.model.TransferInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 用户查询
 */
public class UserQuery extends BaseRequest {

	TransferInfo user;
	String code;

	public UserQuery(String code) {
		super();
		this.code = code;
	}

	@Override
	protected String getApiName() {
		return "yh_user_queryinfo" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer serializer) {
		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
			// The code passed to the constructor is sent unchanged.
			serializer.attribute(null, "code", code);
			serializer.attribute(null, "type", String.valueOf(1));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void parseStartTag(XmlPullParser parser) {

		if (parser.getName().equals("user")) {
			user = new TransferInfo();
			// Attributes land in the recipient under other names: code goes to note, tel to
			// name and name to code.
			user.getRecipient().setId(parser.getAttributeValue(null, "id"));
			user.getRecipient().setNote(parser.getAttributeValue(null, "code"));
			user.getRecipient().setName(parser.getAttributeValue(null, "tel"));
			user.getRecipient().setCode(parser.getAttributeValue(null, "name"));
		}

	}

	@Override
	public void parseEndTag(XmlPullParser parser) {
		super.parseEndTag(parser);
		parser.getName();
	}

	/**
	 * Returns null when the reply has no user element. A later user element replaces an earlier
	 * one.
	 */
	public TransferInfo getUser() {
		return user;
	}

	// 不包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Rethrows the exact throwable caught in writeXml without wrapping it.
		throw (T) thrown;
	}
}
