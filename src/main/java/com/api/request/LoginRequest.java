/*
 * Logs a user in by phone and password and turns the response into a Cart holding the profile and
 * the user's shops. writeXml sends the credentials plus channel, client and device values from
 * AppConfig. While parsing, the root tag stores the returned session id in AppConfig, which later
 * requests read back in their own writeXml; the user tag fills the Cart, and each dianpu tag
 * builds a Settings that parseEndTag attaches to the Cart's items. imageUrl is shared by user and
 * dianpu, so each takes the img text read last before its end tag.
 */
package com.api.request;

import android.text.TextUtils;

import com.config.AppConfig;
import com.model.Cart;
import com.model.Settings;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import net.xml.Tags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class LoginRequest extends BaseRequest {

	Cart user;
	Settings shop;
	String imageUrl;
	/**
	 * Stays empty unless the response has an s_img tag.
	 */
	String shopImageUrl = "";
	boolean imeiValid;
	String dqVersion  ="";
	List<Settings> shopList;
	public LoginRequest(String tel,String pwd){
		user = new Cart();
		// Phone and password are held in the Cart's mobile and password fields; writeXml
		// reads them back from there.
		user.setMobile(tel);
		user.setPassword(pwd);
	}
	@Override
	protected String getApiName() {
		return "yh_user_login"+super.getApiName();
	}

	@Override
	@SneakyThrows
	protected void writeXml(XmlSerializer ser) {
		super.writeXml(ser);
		ser.attribute(null, "ch_id", AppConfig.getInstance().getChannelId());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "user_tel", user.getMobile());
		// The service version comes from the base class rather than from AppConfig.
		ser.attribute(null, "s_v", String.valueOf(getServiceVersion()));
		ser.attribute(null, "c_v", AppConfig.getInstance().getClientVersion());
		ser.attribute(null, "user_pwd", user.getPassword());
		ser.attribute(null, "ua", AppConfig.getInstance().getUserAgent());
		ser.attribute(null, "imei", AppConfig.getInstance().getImei());
		
	}

	@Override
	@SneakyThrows
	public void parseStartTag(XmlPullParser xpp) {
		
		if(xpp.getName().equals(Tags.ROOT)){
			// True only when is_imei is exactly "2".
			imeiValid = xpp.getAttributeValue(null, "is_imei").equals("2");
			// Storing the sid here makes it available to every later request that sends
			// AppConfig's sid.
			AppConfig.getInstance().setSid(xpp.getAttributeValue(null, "sid"));
			dqVersion = xpp.getAttributeValue(null, "dq_v");
		}
		if(xpp.getName().equals("user")){

			user.setId(xpp.getAttributeValue(null, "id"));
			user.setName(xpp.getAttributeValue(null, "name"));
			user.setArea(xpp.getAttributeValue(null, "area"));
			// The tel returned by the server replaces the one given to the constructor.
			user.setMobile(xpp.getAttributeValue(null, "tel"));
			// An empty sex attribute is read as 0; for example "" gives 0 and "1" gives 1.
			user.setSex(Integer.parseInt(xpp.getAttributeValue(null, "sex").equals("")?"0": xpp.getAttributeValue(null, "sex")));
			user.setQrCode(xpp.getAttributeValue(null, "code"));
			user.setImId(xpp.getAttributeValue(null, "myim_id"));
			user.setBankCardState(Integer.valueOf(xpp.getAttributeValue(null, "is_yinghang")));
			// An empty or absent is_shimin becomes 0 before parsing.
			user.setRealNameState(Integer.parseInt(TextUtils.isEmpty(xpp.getAttributeValue(null, "is_shimin"))?"0": xpp.getAttributeValue(null, "is_shimin")));
		} else if(xpp.getName().equals("img")){
			imageUrl =  xpp.nextText().trim();
		} else if(xpp.getName().equals("s_img")){
			this.shopImageUrl =  xpp.nextText().trim();
		} else if(xpp.getName().equals("dianpu_list")){
			// The list is created here, but shops are added to user.getItems() in parseEndTag.
			shopList = new ArrayList<Settings>();
		} else if(xpp.getName().equals("dianpu")){
			shop = new Settings();
			shop.setId(xpp.getAttributeValue(null, "id"));
			shop.setName(xpp.getAttributeValue(null, "name"));
			shop.setContactPhone(xpp.getAttributeValue(null, "con_tel"));
			shop.setStatus(xpp.getAttributeValue(null, "status"));
		} else if(xpp.getName().equals("img")){
			imageUrl =  xpp.nextText();
		}

	}

	public String getDqVersion() {
		return dqVersion;
	}

	public boolean isImeiValid() {
		return imeiValid;
	}
	@Override
	public void parseEndTag(XmlPullParser xpp) {
		super.parseEndTag(xpp);
		String localname = xpp.getName();
		if(localname.equals("dianpu")){
			// The shop takes the img text read most recently, which is the one inside this dianpu.
			shop.setLogoUrl(imageUrl);
			user.getItems().add(shop);
		} else if(localname.equals("user")){
			user.setAvatarUrl(imageUrl);
		}
	}
	public String getShopImageUrl() {
		return shopImageUrl;
	}
	public Cart getUser() {
		return user;
	}
	

}
