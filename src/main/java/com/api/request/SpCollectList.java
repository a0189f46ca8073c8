/*
 * Fetches the shops the user has collected, filtered by a search key and paged by the UserProfile
 * query. writeXml sends the session values, search_key, start_id and Sum. parseStartTag creates
 * the list on sp_list and a new Settings on each sp, then fills the current shop from img, bk and
 * addr. parseEndTag adds the shop to the list when sp closes. The rc attribute of resp is kept in
 * resultCode.
 */
package com.api.request;

import com.config.AppConfig;
import com.model.PoiInfo;
import com.model.Settings;
import com.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 商铺收藏的信息列表
 */
public class SpCollectList extends BaseRequest {

	List<Settings> shopList;
	Settings shop;
	PoiInfo addr;
	UserProfile query = null;
	String resultCode = "";
	String searchKey;

	public SpCollectList(UserProfile query, String searchKey) {
		super();
		this.searchKey = searchKey;
		this.query = query;
	}

	@Override
	protected String getApiName() {
		return "yh_sp_mycollectlist" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer serializer) {

		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
			serializer.attribute(null, "search_key", searchKey);
			serializer.attribute(null, "start_id", String.valueOf(query.getStart()));
			serializer.attribute(null, "Sum", String.valueOf(query.getRows()));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void parseStartTag(XmlPullParser parser) {
		try {
			if (parser.getName().equals("resp")) {
				resultCode = parser.getAttributeValue(null, "rc");
			} else if (parser.getName().equals("sp_list")) {
				shopList = new ArrayList<Settings>();
			} else if (parser.getName().equals("sp")) {
				shop = new Settings();
				shop.setId(parser.getAttributeValue(null, "id"));
				shop.setName(parser.getAttributeValue(null, "name"));
				// Boolean.parseBoolean returns true only for "true", in any letter case. A missing
				// or any other value gives false.
				shop.setAuthenticated(Boolean.parseBoolean(parser.getAttributeValue(null, "isauth")));
				shop.setEnabled(Boolean.parseBoolean(parser.getAttributeValue(null, "isfx")));
			} else if (parser.getName().equals("img")) {
				// img, bk and addr write straight into the current shop, so they must appear
				// inside an sp element.
				shop.setLogoUrl(parser.nextText());
			} else if (parser.getName().equals("bk")) {
				shop.setIntro(parser.nextText());
			} else if (parser.getName().equals("addr")) {
				addr = new PoiInfo();
				// Each coordinate is parsed only when it is non-empty; an empty one keeps the
				// PoiInfo default. nextText is read after the attributes because it moves the
				// parser to the end tag, after which the attributes can no longer be read.
				if (!parser.getAttributeValue(null, "latitude").equals("")) {
					addr.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "latitude")));

				}
				if (!parser.getAttributeValue(null, "longitude").equals("")) {
					addr.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "longitude")));
				}
				addr.setAddress(parser.nextText());
				shop.setAddress(addr);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void parseEndTag(XmlPullParser parser) {
		super.parseEndTag(parser);
		if (parser.getName().equals("sp")) {
			// shopList comes from sp_list. An sp that closes before sp_list has opened would find
			// the list null.
			shopList.add(shop);
		}
	}

	public List<Settings> getShopList() {
		return shopList;
	}

	// 不包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Rethrows the exact throwable caught in writeXml or parseStartTag, checked ones included,
		// without wrapping.
		throw (T) thrown;
	}
}
