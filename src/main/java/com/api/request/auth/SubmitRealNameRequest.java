package com.api.request.auth;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.SearchOptions;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Submits the real-name check: the name, the ID card number and the URLs of the three uploaded
 * ID photos (front, back, hand-held). The server then reviews it (status 3).
 */
public class SubmitRealNameRequest extends BaseRequest {

	SearchOptions authInfo;

	public SubmitRealNameRequest(SearchOptions authInfo) {
		this.authInfo = authInfo;
	}

	@Override
	protected String getApiName() {
		return "yh_user_shimin_submit" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		// authInfo comes from QueryRealNameRequest, whose reply gives every field, if only as "".
		ser.attribute(null, "name", authInfo.getRegion());
		ser.attribute(null, "idcard", authInfo.getCategory());
		ser.attribute(null, "img1", authInfo.getBrand());
		ser.attribute(null, "img2", authInfo.getColor());
		ser.attribute(null, "img3", authInfo.getSize());
	}
}
