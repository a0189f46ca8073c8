/*
 * Cancels a transfer order by sending the session, the order's number and the shop's id as
 * attributes of req. No tag hook reads the reply, so success only means the root's rc was "0".
 */
package com.api.request;

import com.config.AppConfig;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Cancels a shop's transfer order, named by its number and the shop's id.
 */
public class CancelTransferRequest extends BaseRequest {

	String transferNo;
	String shopId;

	public CancelTransferRequest(String transferNo, String shopId) {
		this.transferNo = transferNo;
		this.shopId = shopId;
	}

	@Override
	protected String getApiName() {
		// BaseRequest's name is empty, so the action posted to is yh_sp_zr_cancel.
		return "yh_sp_zr_cancel" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		// Session values are read when the XML is written, not when the request is built.
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "zr_id", transferNo);
		ser.attribute(null, "sp_id", shopId);
	}
}
