/*
 * Requests one page of recommended goods, sending the page's start and row count as start_id and
 * sum. parseStartTag creates the list at good_recommend and a SearchRequest with its prices at
 * each good, and it remembers img text. parseEndTag stores that text and appends the good when it
 * closes.
 */
package com.api.request;

import java.util.ArrayList;
import java.util.List;

import com.config.AppConfig;
import com.model.SearchRequest;
import com.model.UserProfile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class IndexRecommendRequest extends BaseRequest {
	/**
	 * Null until a good_recommend element is seen; getRecommendGoods returns null for a reply
	 * without it.
	 */
	List<SearchRequest> recommendGoods;
	UserProfile page = null;
	SearchRequest goods;
	String imgUrl;

    @Override
    protected String getApiName() {
		return "yh_user_index_recommend" + super.getApiName();
	}

	public IndexRecommendRequest(UserProfile page) {
		this.page = page;
	}

    @Override
    protected void writeXml(XmlSerializer serializer) {
		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
			serializer.attribute(null, "start_id", String.valueOf(page.getStart()));
			serializer.attribute(null, "sum", String.valueOf(page.getRows()));
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    public void parseStartTag(XmlPullParser xpp) {
		try {
			if (xpp.getName().equals("good_recommend"))
				recommendGoods = new ArrayList<SearchRequest>();
			else if (xpp.getName().equals("good")) {
				goods = new SearchRequest();
				goods.setId(xpp.getAttributeValue(null, "id"));
				goods.setName(xpp.getAttributeValue(null, "name"));
				goods.setOriPrice(xpp.getAttributeValue(null, "ori_price"));
				goods.setOldPrice(xpp.getAttributeValue(null, "old_price"));
				goods.setNowPrice(xpp.getAttributeValue(null, "now_price"));
				// Cleared per good, so a good without img gets a null image URL rather than the
				// previous good's.
				imgUrl = null;
			} else if (xpp.getName().equals("img"))
				imgUrl = xpp.nextText();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    public void parseEndTag(XmlPullParser xpp) {
		super.parseEndTag(xpp);
		if(xpp.getName().equals("good")){
			// The image is set at the end tag because img is a child read after the good's start
			// tag.
			goods.setImageUrl(imgUrl);
			recommendGoods.add(goods);
		}
	}

	public List<SearchRequest> getRecommendGoods() {
		return recommendGoods;
	}

	// 原样抛出异常,不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
