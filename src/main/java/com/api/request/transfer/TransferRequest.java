package com.api.request.transfer;

import com.api.request.BaseRequest;
import com.config.AppConfig;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Transfers shopping coins (type 1) or points (type 2) to the member with the given phone. The
 * password goes encrypted, as the caller passes it.
 */
public class TransferRequest extends BaseRequest {

	String money;
	int type;
	String password;
	String transferId;
	String memberTel;

	public TransferRequest(String money, int type, String password, String transferId, String memberTel) {
		this.money = money;
		this.type = type;
		this.password = password;
		this.transferId = transferId;
		this.memberTel = memberTel;
	}

	@Override
	protected String getApiName() {
		return "yh_user_zz" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "money", money);
		ser.attribute(null, "type", String.valueOf(type));
		ser.attribute(null, "user_pwd", password);
		ser.attribute(null, "id", transferId);
		ser.attribute(null, "tel", memberTel);
	}
}
