/*
 * Searches shops by region, position, key, category and sort order, one page at a time, and
 * returns them as Settings. writeXml copies each filter from the UserProfile into an attribute
 * after the session values. parseStartTag builds each shop from sp and fills in its logo and intro
 * directly. The addr element becomes a PoiInfo held in a field. parseEndTag attaches that PoiInfo
 * and adds the shop to the list when sp closes.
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
 * 搜索商铺信息的列表
 */
public class SpSearch extends BaseRequest {

	List<Settings> shopList;
	Settings shop;
	UserProfile query;
	PoiInfo addr;

	public SpSearch(UserProfile query) {
		super();
		this.query = query;
	}

	@Override
	protected String getApiName() {
		return "yh_sp_search" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer serializer) {

		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));

			serializer.attribute(null, "province_name", query.getProvince());
			serializer.attribute(null, "city_name", query.getCity());
			serializer.attribute(null, "county_name", query.getCounty());
			serializer.attribute(null, "longitude", String.valueOf(query.getLongitude()));
			serializer.attribute(null, "latitude", String.valueOf(query.getLatitude()));
			serializer.attribute(null, "search_key", query.getSearchKey());
			serializer.attribute(null, "class1_id", query.getCategoryId());
			serializer.attribute(null, "class2_id", query.getSubcategoryId());
			serializer.attribute(null, "sort_type", query.getSortType());
			// start_id is passed as returned by the query, without conversion, while sum goes
			// through String.valueOf.
			serializer.attribute(null, "start_id", query.getStart());
			serializer.attribute(null, "sum", String.valueOf(query.getRows()));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void parseStartTag(XmlPullParser parser) {

		try {
			if (parser.getName().equals("sp_list")) {
				shopList = new ArrayList<Settings>();
			} else if (parser.getName().equals("sp")) {
				shop = new Settings();
				shop.setId(parser.getAttributeValue(null, "id"));
				shop.setName(parser.getAttributeValue(null, "name"));
				shop.setAuthenticated(Boolean.parseBoolean(parser.getAttributeValue(null, "isauth")));
				shop.setEnabled(Boolean.parseBoolean(parser.getAttributeValue(null, "isfx")));
			} else if (parser.getName().equals("img")) {
				shop.setLogoUrl(parser.nextText());
			} else if (parser.getName().equals("bk")) {
				shop.setIntro(parser.nextText());
			} else if (parser.getName().equals("addr")) {
				// The address is not set on the shop here; parseEndTag attaches the addr field
				// when sp closes.
				addr = new PoiInfo();
				if (!"".equals(parser.getAttributeValue(null, "longitude"))) {
					// distance is stored as the PoiInfo tag, and like the coordinates only when
					// longitude is not exactly "". For example, longitude="" leaves the tag and
					// both coordinates at their defaults.
					addr.setTag(parser.getAttributeValue(null, "distance"));
					addr.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "longitude")));
					addr.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "latitude")));
				}
				// Read last because nextText moves the parser to the end tag, after which the
				// attributes can no longer be read.
				addr.setAddress(parser.nextText());
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void parseEndTag(XmlPullParser parser) {
		super.parseEndTag(parser);
		// Precondition: sp_list opened earlier, otherwise shopList is null.
		if (parser.getName().equals("sp")) {
			shop.setAddress(addr);
			shopList.add(shop);
		}
	}

	public List<Settings> getShopList() {
		return shopList;
	}

	// 不包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast rethrows the caught throwable unchanged, so parse errors reach the
		// caller with their original type.
		throw (T) thrown;
	}
}
