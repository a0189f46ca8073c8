package com.api.request;

import com.config.AppConfig;
import com.model.TransferInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for the state of a shop's transfer (the TransferInfo's id is the shop's id) and writes it
 * into the TransferInfo: the transfer order's number as its name, its state (1 none,
 * 2 under review, 3 rejected with a reason, 4 cancelled) and the recipient.
 */
public class TransferCheckRequest extends BaseRequest {

	TransferInfo transfer;

	public TransferCheckRequest(TransferInfo transfer) {
		this.transfer = transfer;
	}

	@Override
	protected String getApiName() {
		return "yh_sp_zr_check" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "sp_id", transfer.getId());
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
		if (xpp.getName().equals("zr")) {
			transfer.setTransferNo(xpp.getAttributeValue(null, "id"));
			transfer.setState(xpp.getAttributeValue(null, "type"));
			transfer.setReason(xpp.getAttributeValue(null, "reason"));
			transfer.resetRecipient();
		} else if (xpp.getName().equals("user")) {
			transfer.getRecipient().setId(xpp.getAttributeValue(null, "id"));
			transfer.getRecipient().setName(xpp.getAttributeValue(null, "name"));
			transfer.getRecipient().setPhone(xpp.getAttributeValue(null, "tel"));
			transfer.getRecipient().setCode(xpp.getAttributeValue(null, "code"));
		}
	}
}
