/*
 * Uploads a new avatar: the XML body carries the session values, getImageBytes reads the image
 * from the given path, and the img text in the response becomes the passed-in Cart's avatar URL.
 */
package com.api.request;

import com.config.AppConfig;
import com.model.Cart;
import util.Config;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ModifyHeadRequest extends BaseRequest {

	Cart user;
	String imagePath;
	public ModifyHeadRequest(Cart user, String imagePAth){
		this.user = user;
		this.imagePath=imagePAth;
	}
	@Override
	@SneakyThrows
	protected void writeXml(XmlSerializer ser) {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
	}
	// sends the lengths of the XML body and the image along with the upload
	@Override
	public cz.msebera.android.httpclient.Header[] buildParts() {
		try {
			// Byte length of the serialized XML in the platform default charset; if serializing
			// fails the error is printed and xmllen is left out.
			addParam("xmllen", String.valueOf(toXml().getBytes().length));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A path that yields no bytes is sent as a length of 0.
		addParam("imglen", String.valueOf(getImageBytes()==null?0:getImageBytes().length));
		return super.buildParts();
	}
	@Override
	public byte[] getImageBytes() {
		return Config.readBytes(imagePath);
	}

	@Override
	protected String getApiName() {
		return "yh_user_modifyhead"+super.getApiName();
	}
	public Cart getUser() {
		return user;
	}
	@Override
	@SneakyThrows
	public void parseStartTag(XmlPullParser xpp) {
		// The base class's start-tag handling runs first.
		super.parseStartTag(xpp);
		if(xpp.getName().equals("img")){
			// Changes the Cart the caller passed in, so the caller sees the new URL without
			// calling getUser.
			user.setAvatarUrl(xpp.nextText());
		}
	}

}
