/*
 * Requests one shop's details by id and builds a Settings from the reply. parseResponse sends
 * every callback to parseStartTag. That method creates the shop on sp from its attributes, then
 * fills it from the child elements img, bk, addr, img1 to img4 and des. Because the shop exists
 * only after sp, those children must follow it, and getShop returns null until then. bk and des
 * both write the intro, so whichever comes later wins.
 */
package com.api.request;

import android.text.TextUtils;

import com.config.AppConfig;
import com.model.Settings;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 商铺详细信息接口
 */
public class SpDetail extends BaseRequest {

	/**
	 * Sent as the id attribute of the request.
	 */
	String shopId;
	Settings shop;

	/**
	 * Every parse callback goes to parseStartTag, which acts on the current tag name.
	 */
	@Override
	public void parseResponse(Object obj) {
		parseStartTag((XmlPullParser) obj);
	}

	public SpDetail(String shopId) {
		super();
		this.shopId = shopId;
	}

	@Override
	protected void writeXml(XmlSerializer serializer) throws IOException {
		super.writeXml(serializer);
		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
		serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		serializer.attribute(null, "id", shopId);
	}

	@Override
	protected String getApiName() {
		return "yh_sp_info" + super.getApiName();
	}

	@Override
	public void parseStartTag(XmlPullParser parser) {

		try {
			// A new Settings is made for each sp, so a reply with several sp elements keeps only
			// the last one.
			if (parser.getName().equals("sp")) {
				shop = new Settings();
				shop.setId(parser.getAttributeValue(null, "id"));
				shop.setCode(parser.getAttributeValue(null, "code"));
				shop.setName(parser.getAttributeValue(null, "name"));
				// Relies on getBusinessClass and getLocation returning non-null objects. These
				// values are set on those nested objects, not on the shop itself.
				shop.getBusinessClass().setName(parser.getAttributeValue(null, "class"));
				shop.getBusinessClass().setId(parser.getAttributeValue(null, "class_id"));
				shop.setContactPhone(parser.getAttributeValue(null, "con_tel"));
				shop.setServicePhone(parser.getAttributeValue(null, "kefu_tel"));
				shop.setStatus(parser.getAttributeValue(null, "status"));
				shop.setEmail(parser.getAttributeValue(null, "email"));
				shop.setSignature(parser.getAttributeValue(null, "sign"));

				shop.getLocation().setProvince(parser.getAttributeValue(null, "province"));
				shop.getLocation().setCity(parser.getAttributeValue(null, "city"));
				shop.getLocation().setCounty(parser.getAttributeValue(null, "county"));

				shop.getBusinessClass().setName(parser.getAttributeValue(null, "class"));
				shop.getBusinessClass().setId(parser.getAttributeValue(null, "class_id"));

				shop.setAuthenticated(Boolean.parseBoolean(parser.getAttributeValue(null, "isauth")));
				shop.setEnabled(Boolean.parseBoolean(parser.getAttributeValue(null, "isfx")));
				// These attributes are stored as raw strings through the setters shown, with no
				// parsing or defaults.
				shop.setPaymentTotal(parser.getAttributeValue(null, "hkze"));
				shop.setPaymentBalance(parser.getAttributeValue(null, "hkye"));
				shop.setTheme(parser.getAttributeValue(null, "sctxdate"));
				shop.setLayout(parser.getAttributeValue(null, "beishu"));
				shop.setFontSize(parser.getAttributeValue(null, "yxzdtxe"));
				shop.setFont(parser.getAttributeValue(null, "total_up"));

			} else if (parser.getName().equals("img")) {
				shop.setLogoUrl(parser.nextText());
			} else if (parser.getName().equals("bk")) {
				shop.setIntro(parser.nextText());
			} else if (parser.getName().equals("addr")) {
				String latitude = parser.getAttributeValue(null, "latitude");
				String longitude = parser.getAttributeValue(null, "longitude");
				// TextUtils.isEmpty treats null and "" alike, so a missing coordinate leaves the
				// current value. For example, latitude="30.5" sets 30.5 while latitude="" sets
				// nothing. A non-numeric value throws NumberFormatException, which sneakyThrow
				// passes on.
				if (!TextUtils.isEmpty(latitude))
					shop.getLocation().setLatitude(Double.parseDouble(latitude));
				if (!TextUtils.isEmpty(longitude))
					shop.getLocation().setLongitude(Double.parseDouble(longitude));
				shop.getLocation().setAddress(parser.nextText());
			} else if (parser.getName().equals("img1")) {
				// The texts are trimmed, so whitespace or line breaks around them in the XML do
				// not end up in the stored strings.
				shop.setImage1(parser.nextText().trim());
			} else if (parser.getName().equals("img2")) {
				shop.setImage2(parser.nextText().trim());
			} else if (parser.getName().equals("img3")) {
				shop.setImage3(parser.nextText().trim());
			} else if (parser.getName().equals("img4")) {
				shop.setImage4(parser.nextText().trim());
			} else if (parser.getName().equals("des")) {
				shop.setIntro(parser.nextText().trim());
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public Settings getShop() {
		return shop;
	}

	// 不包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast lets a checked exception leave parseStartTag unchanged, even though that
		// method declares none.
		throw (T) thrown;
	}
}
