/*
 * Fetches a page of popular shops and returns them as Settings. writeXml sends the session values,
 * then the search key, start_id and row count from the UserProfile. parseStartTag creates the
 * list, each shop, and its intro and address, while the img text waits in a field. parseEndTag
 * sets that image as the logo and adds the shop to the list when sp closes.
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
 * 商铺热点信息列表
 */
public class SpHotList extends BaseRequest {

	List<Settings> shopList;
	Settings shop;
	String img;
	PoiInfo addr;
	UserProfile query;

	public SpHotList(UserProfile query) {
		super();
		this.query = query;
	}

	@Override
	protected void writeXml(XmlSerializer serializer) {

		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());

			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
			serializer.attribute(null, "search_key", query.getSearchKey());

			// start_id is written without conversion, while sum is converted with String.valueOf.
			serializer.attribute(null, "start_id", query.getStart());

			serializer.attribute(null, "sum", String.valueOf(query.getRows()));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected String getApiName() {
		return "yh_sp_remen" + super.getApiName();
	}

	@Override
	public void parseStartTag(XmlPullParser parser) {

		try {
			// sp_list must open before any sp closes, because parseEndTag adds each shop to the list
			// created here.
			if (parser.getName().equals("sp_list")) {
				shopList = new ArrayList<Settings>();
			} else if (parser.getName().equals("sp")) {
				shop = new Settings();
				shop.setId(parser.getAttributeValue(null, "id"));
				shop.setName(parser.getAttributeValue(null, "name"));
				shop.setAuthenticated(Boolean.parseBoolean(parser.getAttributeValue(null, "isauth")));
				shop.setEnabled(Boolean.parseBoolean(parser.getAttributeValue(null, "isfx")));
				img = null;
			} else if (parser.getName().equals("img")) {
				// The image is kept in a field and attached in parseEndTag when sp closes. Each sp
				// resets it, so a shop without img takes none from the shop before.
				img = parser.nextText();
			} else if (parser.getName().equals("bk")) {
				shop.setIntro(parser.nextText());
			} else if (parser.getName().equals("addr")) {
				addr = new PoiInfo();
				// Both coordinates are parsed whenever longitude is not exactly "", so latitude
				// must then be numeric too. For example, longitude="120.1" with latitude="30.2"
				// sets both, while longitude="" sets neither.
				if (!"".equals(parser.getAttributeValue(null, "longitude"))) {
					addr.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "longitude")));
					addr.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "latitude")));
				}
				// nextText comes after the attribute reads because it advances the parser past the
				// start tag.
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
			// The held img may be null; in that case the logo is set to null.
			shop.setLogoUrl(img);
			shopList.add(shop);
		}
	}

	public List<Settings> getShopList() {
		return shopList;
	}

	// 不包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Rethrows checked exceptions from the serializer or parser without wrapping them.
		throw (T) thrown;
	}
}
