/*
 * Fetches the goods category index. parseStartTag creates the list at sp_classlist and a Section
 * with its id and name at each class1, and img text trimmed of surrounding whitespace becomes the
 * current Section's code. parseEndTag appends the Section when class1 closes.
 */
package com.api.request;

import java.util.ArrayList;
import java.util.List;

import com.config.AppConfig;
import com.model.Section;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class SpIndexRequest extends BaseRequest {
	/**
	 * Null until sp_classlist appears, so getClasses can return null.
	 */
	List<Section> classList;
	Section classItem;

    @Override
    protected void writeXml(XmlSerializer serializer) {
		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    protected String getApiName() {
		return "yh_sp_index" + super.getApiName();
	}

    @Override
    public void parseStartTag(XmlPullParser xpp) {
		try {
			if (xpp.getName().equals("sp_classlist")) {
				classList = new ArrayList<Section>();
			} else if (xpp.getName().equals("class1")) {
				classItem = new Section();
				classItem.setId(xpp.getAttributeValue(null, "id"));
				classItem.setName(xpp.getAttributeValue(null, "name"));
			} else if (xpp.getName().equals("img")) {
				// trim drops whitespace around the text, such as a URL on its own indented line
				// inside img.
				classItem.setCode(xpp.nextText().trim());
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    public void parseEndTag(XmlPullParser xpp) {
		super.parseEndTag(xpp);
		if (xpp.getName().equals("class1")) {
			classList.add(classItem);
		}
	}

	public List<Section> getClasses() {
		return classList;
	}

	// 原样抛出异常,不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
