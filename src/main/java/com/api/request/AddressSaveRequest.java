package com.api.request;

import com.model.PoiInfo;
import com.model.Settings;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Saves a shop's profile (name, signature, service phone, e-mail, business class, address) from an edited
 * copy; the reply is the server's copy of the shop, written and read like the one of SpDetail.
 */
public class AddressSaveRequest extends SpDetail {

	Settings edited;

	public AddressSaveRequest(Settings edited) {
		super(edited.getShopId());
		this.edited = edited;
	}

	/** Its own action, not SpDetail's. */
	@Override
	protected String getApiName() {
		return "yh_sp_save";
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "name", edited.getName());
		ser.attribute(null, "sign", edited.getSignature());
		ser.attribute(null, "kefu_tel", edited.getServicePhone());
		ser.attribute(null, "email", edited.getEmail());
		ser.attribute(null, "class_id", edited.getBusinessClass().getId());
		PoiInfo address = edited.getLocation();
		ser.attribute(null, "province", address.getProvince());
		ser.attribute(null, "city", address.getCity());
		ser.attribute(null, "county", address.getCounty());
		ser.attribute(null, "addr", address.getAddress());
		ser.attribute(null, "latitude", String.valueOf(address.getLatitude()));
		ser.attribute(null, "longitude", String.valueOf(address.getLongitude()));
	}
}
