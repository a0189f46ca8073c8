/*
 * Sends the mobile registration request with the session, c_s, the given cid and a fixed type of
 * 1; it overrides no reply parsing.
 */
package com.api.request;

import com.config.AppConfig;

import org.xmlpull.v1.XmlSerializer;

public class MobileRegRequest extends BaseRequest {
	String cid;
	
	public MobileRegRequest(String cid) {
		this.cid = cid;
	}


    @Override
    protected void writeXml(XmlSerializer serializer) {
		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
			serializer.attribute(null, "cid", cid);
			// type is always the literal 1; no constructor argument changes it.
			serializer.attribute(null, "type", "1");
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    protected String getApiName() {
		return "yh_mobile_reg" + super.getApiName();
	}

	// 原样抛出异常,不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
