/*
 * Loads the province, city and district tree and keeps a copy of the reply text on disk. Replies
 * reaching parseObject go through parseText, which writes the text to the dq_v file under
 * Config.cachePath before parsing; loadFromServer parses a given string without writing it.
 * parseStartTag builds a Section2, ItemGroup or KeyValueItem for each sf, cs or qx element, and
 * parseEndTag links each into its parent when it closes.
 */
package com.api.request;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import com.config.AppConfig;
import com.model.ItemGroup;
import com.model.KeyValueItem;
import com.model.Section2;

import net.xml.Tags;
import lib.xml.parse.ParseResult;
import lib.xml.parse.ParseText;
import util.Config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class CityListRequest extends BaseRequest {
	List<Section2> provinces = new ArrayList<Section2>();
	Section2 province;
	ItemGroup city;
	KeyValueItem district;
	String version = "";
	/**
	 * Set by loadFromServer and never cleared, so once it is true no later parseText call writes
	 * the cache file.
	 */
	boolean fromServer = false;

    @Override
    public ParseResult parseObject(Object obj) {
		return parseText((String) obj);
	}

    @Override
    protected String getApiName() {
		return "gg_city_alllist_new" + super.getApiName();
	}

    @Override
    protected void writeXml(XmlSerializer serializer) {
		try {
			super.writeXml(serializer);
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public void loadFromServer(String xmlStr) {
		fromServer = true;
		parseText(xmlStr);
	}

    @Override
    public ParseText parseText(String txt) {
		try {
			if (!fromServer) {// 本地
				// FileWriter replaces the file's contents, so the cache holds only the latest
				// text; close runs in finally even if write fails.
				FileWriter writer = new FileWriter(new File(Config.cachePath
						+ "dq_v"));
				try {
					writer.write(txt);
					writer.flush();
				} finally {
					writer.close();
				}
			}
			return super.parseText(txt);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    public void parseStartTag(XmlPullParser xpp) {
		super.parseStartTag(xpp);
		// version stays empty when no Tags.ROOT element appears.
		if (xpp.getName().equals(Tags.ROOT))
			version = xpp.getAttributeValue(null, "dq_v");
		// 省
		if (xpp.getName().equals("sf")) {
			province = new Section2();
			province.setHeading(xpp.getAttributeValue(null, "id"));
			province.setSubheading(xpp.getAttributeValue(null, "name"));
		}
		// 城市
		if (xpp.getName().equals("cs")) {
			city = new ItemGroup();
			city.setId(xpp.getAttributeValue(null, "id"));
			city.setSubtitle(xpp.getAttributeValue(null, "name"));
		}
		// 区
		if (xpp.getName().equals("qx")) {
			district = new KeyValueItem();
			district.setId(xpp.getAttributeValue(null, "id"));
			district.setValue(xpp.getAttributeValue(null, "name"));
		}
	}

    @Override
    public void parseEndTag(XmlPullParser xpp) {
		super.parseEndTag(xpp);
		// Links rely on qx nesting in cs and cs in sf: a district joins the city open at that
		// moment, and a city joins the current province.
		if (xpp.getName().equals("qx"))
			city.getItems().add(district);
		if (xpp.getName().equals("cs"))
			province.getCards().add(city);
		if (xpp.getName().equals("sf"))
			provinces.add(province);
	}

	public String getVersion() {
		return version;
	}

	public List<Section2> getProvinces() {
		return provinces;
	}

	// 原样抛出异常,不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
