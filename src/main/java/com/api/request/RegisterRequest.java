/*
 * Submits a registration: writeXml nests the user's details under a user tag, including the
 * encrypted password, the jlTel phone and province, city and county from a PoiInfo. parseResponse
 * hands the parser straight to parseStartTag, which reads the root tag's attributes: it stores the
 * session id in AppConfig and fills the Cart's id, IM id, QR code and name.
 */
package com.api.request;

import java.io.IOException;

import com.config.AppConfig;
import com.model.Cart;
import com.model.PoiInfo;
import net.xml.Tags;
import util.CryptoUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class RegisterRequest extends BaseRequest {

	/**
	 * Created at field initialization so the constructor can set mobile and password on it.
	 */
	Cart user = new Cart();
	String dqVersion = "";
	String jlTel="";
	PoiInfo address;

	@Override
	public void parseResponse(Object response) {
		// Reads only the tag at the parser's current position rather than each tag of the
		// response.
		parseStartTag((XmlPullParser)response);
	}
	String vcCode;
	public RegisterRequest(String tel,String pwd,String vcCode,String jlTel,PoiInfo address){
		this.vcCode = vcCode;
		user.setMobile(tel);
		// The password is encrypted once here, and writeXml sends that encrypted form.
		user.setPassword(CryptoUtil.encrypt(pwd));
		this.jlTel = jlTel;
		this.address = address;
	}


	@Override
	protected String getApiName() {
		return "yh_user_reg_submit"+super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		// The channel id is fixed here, unlike LoginRequest, which reads it from AppConfig.
		ser.attribute(null, "ch_id", "000000");
		// These fields go on a child user element rather than on the element opened before it.
		ser.startTag(null, "user");
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "vccode", vcCode);
		ser.attribute(null, "user_tel", user.getMobile());
		ser.attribute(null, "imei", AppConfig.getInstance().getImei());
		ser.attribute(null, "jl_tel", jlTel);
		// address must be non-null when writing, since its fields are read here.
		ser.attribute(null, "province",  address.getProvince());
		ser.attribute(null, "city",  address.getCity());
		ser.attribute(null, "county",  address.getCounty());
		ser.attribute(null, "user_pwd", user.getPassword());
		ser.attribute(null, "ua", AppConfig.getInstance().getUserAgent());
		ser.endTag(null, "user");
	}

	@Override
	public void parseStartTag(XmlPullParser xpp) {
		if(xpp.getName().equals(Tags.ROOT)){
			AppConfig.getInstance().setSid(xpp.getAttributeValue(null, "sid"));
			user.setId(xpp.getAttributeValue(null, "user_id"));
			user.setImId(xpp.getAttributeValue(null, "myim_id"));
			user.setQrCode(xpp.getAttributeValue(null, "qrcode"));
			user.setName(xpp.getAttributeValue(null, "name"));
			dqVersion = xpp.getAttributeValue(null, "dq_v");
		}
	}

	public String getDqVersion() {
		return dqVersion;
	}

	public Cart getUser() {
		return user;
	}

}
