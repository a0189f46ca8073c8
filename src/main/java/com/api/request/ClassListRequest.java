/*
 * Fetches the two-level goods category list. parseStartTag opens a Section at class1 and a SubItem
 * at class2, and parseEndTag attaches each SubItem to its Section and each Section to classes.
 * Resetting class2Item to null after each class2 decides where img text lands.
 */
package com.api.request;

import java.util.ArrayList;
import java.util.List;

import com.config.AppConfig;
import com.model.Section;
import com.model.SubItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ClassListRequest extends BaseRequest {
	List<Section> classes = new ArrayList<Section>();
	Section class1Item;
	SubItem class2Item;

    @Override
    protected String getApiName() {
		return "yh_sp_leimu" + super.getApiName();
	}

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
    public void parseStartTag(XmlPullParser xpp) {
		try {
			if (xpp.getName().equals("class1")) {// 类别
				class1Item = new Section();
				class1Item.setId(xpp.getAttributeValue(null, "id"));
				class1Item.setName(xpp.getAttributeValue(null, "name"));
			}
			if (xpp.getName().equals("img")) {
				// For class1 A containing class2 B, an img inside B sets B's value. An img in A
				// before B opens, or after B closes and class2Item is reset, sets A's code.
				if (class2Item != null) {// 子类别的图片
					class2Item.setValue(xpp.nextText());
				} else
					class1Item.setCode(xpp.nextText());
			}
			if (xpp.getName().equals("class2")) {// 子类别
				class2Item = new SubItem();
				class2Item.setId(xpp.getAttributeValue(null, "id"));
				class2Item.setName(xpp.getAttributeValue(null, "name"));
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    public void parseEndTag(XmlPullParser xpp) {
		super.parseEndTag(xpp);
		String endTag = xpp.getName();
		if (endTag.equals("class2")) {
			class1Item.getChildren().add(class2Item);
			// Cleared so later img elements in the same class1 are not taken as the subcategory's.
			class2Item = null;
		}
		if (endTag.equals("class1")) {
			classes.add(class1Item);
			class1Item = null;
		}
	}

	public List<Section> getClasses() {
		return classes;
	}

	// 原样抛出异常,不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
