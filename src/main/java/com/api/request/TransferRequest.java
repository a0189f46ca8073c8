package com.api.request;

import com.config.AppConfig;
import com.model.TransferInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Asks to transfer a shop to another member. The transfer's id is the shop's id; the recipient is
 * sent by its phone and the note as its desc. The password goes as typed, with the code
 * sent by VerifyCodeRequest type 0. The reply's transfer order (number, state 2 = under review)
 * is written back into the TransferInfo passed in; result "0" means it was made.
 */
public class TransferRequest extends BaseRequest {

	TransferInfo transfer;
	String password;
	String vccode;
	String result;

	public TransferRequest(TransferInfo transfer, String password, String vccode) {
		this.transfer = transfer;
		this.password = password;
		this.vccode = vccode;
	}

	@Override
	protected String getApiName() {
		return "yh_sp_zr" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "sp_id", transfer.getId());
		ser.attribute(null, "user_pwd", password);
		ser.attribute(null, "vccode", vccode);
		// The phone is unset until a member lookup has answered; the server then asks for it.
		if (transfer.getRecipient().getPhone() != null)
			ser.attribute(null, "tel", transfer.getRecipient().getPhone());
		ser.startTag(null, "bk");
		ser.text(transfer.getDesc());
		ser.endTag(null, "bk");
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
		if (xpp.getName().equals("resp")) {
			result = xpp.getAttributeValue(null, "result");
		} else if (xpp.getName().equals("zr")) {
			transfer.setTransferNo(xpp.getAttributeValue(null, "id"));
			transfer.setState(xpp.getAttributeValue(null, "type"));
			transfer.setReason(xpp.getAttributeValue(null, "reason"));
		}
	}

	public String getResult() {
		return result;
	}
}
