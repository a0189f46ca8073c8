package com.api.request;

import android.text.TextUtils;

import com.config.AppConfig;
import com.model.Settings;

import java.io.IOException;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Saves a shop's profile (name, signature, service phone, e-mail, business class) from an edited
 * copy; the reply is the server's copy of the shop, written like the one of SpDetail.
 */
public class AddressSaveRequest extends BaseRequest {

	Settings edited;
	Settings shop;

	public AddressSaveRequest(Settings edited) {
		this.edited = edited;
	}

	@Override
	protected String getApiName() {
		return "yh_sp_save" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "id", edited.getShopId());
		// Fields the shop never had (a signature not set yet) go as "".
		ser.attribute(null, "name", valueOf(edited.getName()));
		ser.attribute(null, "sign", valueOf(edited.getSignature()));
		ser.attribute(null, "kefu_tel", valueOf(edited.getServicePhone()));
		ser.attribute(null, "email", valueOf(edited.getEmail()));
		ser.attribute(null, "class_id", valueOf(edited.getCache().getId()));
	}

	@Override
	@SneakyThrows
	public void parseStartTag(XmlPullParser parser) {
		if (parser.getName().equals("sp")) {
			shop = new Settings(parser.getAttributeValue(null, "id"));
			shop.setCode(parser.getAttributeValue(null, "code"));
			shop.setName(parser.getAttributeValue(null, "name"));
			shop.setSignature(parser.getAttributeValue(null, "sign"));
			shop.getCache().setName(parser.getAttributeValue(null, "class"));
			shop.getCache().setId(parser.getAttributeValue(null, "class_id"));
			shop.setContactPhone(parser.getAttributeValue(null, "con_tel"));
			shop.setLanguage(parser.getAttributeValue(null, "kefu_tel"));
			shop.setStatus(parser.getAttributeValue(null, "status"));
			shop.setEmail(parser.getAttributeValue(null, "email"));
			shop.getLocation().setName(parser.getAttributeValue(null, "province"));
			shop.getLocation().setPhone(parser.getAttributeValue(null, "city"));
			shop.getLocation().setCity(parser.getAttributeValue(null, "county"));
			shop.setAutoSave(Boolean.parseBoolean(parser.getAttributeValue(null, "isauth")));
			shop.setEnabled(Boolean.parseBoolean(parser.getAttributeValue(null, "isfx")));
			shop.setMarginLeft(parser.getAttributeValue(null, "hkze"));
			shop.setMarginTop(parser.getAttributeValue(null, "hkye"));
			shop.setTheme(parser.getAttributeValue(null, "sctxdate"));
			shop.setLayout(parser.getAttributeValue(null, "beishu"));
			shop.setFontSize(parser.getAttributeValue(null, "yxzdtxe"));
			shop.setFont(parser.getAttributeValue(null, "total_up"));
		} else if (parser.getName().equals("img")) {
			shop.setImage(parser.nextText());
		} else if (parser.getName().equals("bk")) {
			shop.setBackground(parser.nextText());
		} else if (parser.getName().equals("addr")) {
			String latitude = parser.getAttributeValue(null, "latitude");
			String longitude = parser.getAttributeValue(null, "longitude");
			if (!TextUtils.isEmpty(latitude))
				shop.getLocation().setLatitude(Double.parseDouble(latitude));
			if (!TextUtils.isEmpty(longitude))
				shop.getLocation().setLongitude(Double.parseDouble(longitude));
			shop.getLocation().setImageUrl(parser.nextText());
		} else if (parser.getName().equals("img1")) {
			shop.setImage1(parser.nextText().trim());
		} else if (parser.getName().equals("img2")) {
			shop.setImage2(parser.nextText().trim());
		} else if (parser.getName().equals("img3")) {
			shop.setImage3(parser.nextText().trim());
		} else if (parser.getName().equals("img4")) {
			shop.setImage4(parser.nextText().trim());
		} else if (parser.getName().equals("des")) {
			shop.setDescription(parser.nextText().trim());
		}
	}

	public Settings getShop() {
		return shop;
	}

	static String valueOf(String value) {
		return value == null ? "" : value;
	}
}
