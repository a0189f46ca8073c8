/*
 * Requests the home page data, a category tree, a promotion list and special-price goods, all read
 * from one reply. parseStartTag creates the model for class1, class2, huodong or good and records
 * in level which kind was opened; each img then routes its text by level. parseEndTag attaches
 * subcategories, categories and goods when they close, while a promotion is added when its img is
 * read.
 */
package com.api.request;

import java.util.ArrayList;
import java.util.List;

import com.config.AppConfig;
import com.model.Credentials;
import com.model.SearchRequest;
import com.model.Section;
import com.model.SubItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class IndexGoodsRequest extends BaseRequest {
	List<Section> classes = new ArrayList<Section>();
	/**
	 * Stays null until a huodong_list element is seen, so getPromotions can return null.
	 */
	List<Credentials> promotions;
	Credentials promotion;
	/** The special-price goods. */
	List<SearchRequest> goods = new ArrayList<SearchRequest>();
	SearchRequest good;
	Section class1Item;
	SubItem class2Item;
	/** 在解析中作标记 */
	int level;
	String imgUrl;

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
		return "yh_user_index_goods" + super.getApiName();
	}

    @Override
    public void parseStartTag(XmlPullParser xpp) {
		try {
			if (xpp.getName().equals("class1")) {// 类别
				class1Item = new Section();
				level = 1;
				class1Item.setId(xpp.getAttributeValue(null, "id"));
				class1Item.setName(xpp.getAttributeValue(null, "name"));
			} else if (xpp.getName().equals("class2")) {// 子类别
				class2Item = new SubItem();
				level = 2;
				class2Item.setId(xpp.getAttributeValue(null, "id"));
				class2Item.setName(xpp.getAttributeValue(null, "name"));
			} 
			// 活动列表
			 else if (xpp.getName().equals("huodong_list")) {
				promotions = new ArrayList<Credentials>();
			} else if (xpp.getName().equals("huodong")) {// 活动信息
				promotion = new Credentials();
				level = 3;
				promotion.setId(xpp.getAttributeValue(null, "id"));
				promotion.setUserName(xpp.getAttributeValue(null, "name"));
			} else if (xpp.getName().equals("good")) {// 特价商品
				good = new SearchRequest();
				level = 4;
				good.setId(xpp.getAttributeValue(null, "id"));
				good.setName(xpp.getAttributeValue(null, "name"));
				good.setOriPrice(xpp.getAttributeValue(null, "ori_price"));
				good.setOldPrice(xpp.getAttributeValue(null, "old_price"));
			} else if (xpp.getName().equals("img")) {
				imgUrl = xpp.nextText();
				// level changes only on start tags, so it names the latest opened element, not the
				// enclosing one: an img after a class2 closes but still inside its class1 goes to
				// the class2. While level is 0, before any of these elements, an img matches no
				// case and is ignored.
				switch (level) {
				case 1:
					class1Item.setCode(imgUrl);
					break;
				case 2:
					class2Item.setValue(imgUrl);
					break;
				case 3:
					// A promotion enters the list here, when its img is read, not at an end tag,
					// so a huodong with no img is not listed; the image URL is kept in the
					// password field.
					promotion.setPassword(imgUrl);
					promotions.add(promotion);
					break;
				case 4:
					good.setImageUrl(imgUrl);
					break;
				}
			} 
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    public void parseEndTag(XmlPullParser xpp) {
		super.parseEndTag(xpp);
		String endTag = xpp.getName();
		if (endTag.equals("class1")) {
			classes.add(class1Item);
		} else if (endTag.equals("class2")) {
			class1Item.getChildren().add(class2Item);
		} else if (endTag.equals("good")) {
			goods.add(good);
		}
	}

	public List<Section> getClasses() {
		return classes;
	}

	public List<Credentials> getPromotions() {
		return promotions;
	}

	public List<SearchRequest> getGoods() {
		return goods;
	}

	// 原样抛出异常,不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
