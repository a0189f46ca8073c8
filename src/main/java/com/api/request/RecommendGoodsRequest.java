/*
 * Requests one page of recommended goods under the same endpoint prefix as IndexRecommendRequest.
 * Instead of prices and an end-tag image, it reads each good's jkd, img and xsm children.
 */
package com.api.request;

import java.util.ArrayList;
import java.util.List;

import com.config.AppConfig;
import com.model.SearchRequest;
import com.model.UserProfile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class RecommendGoodsRequest extends BaseRequest {
	/**
	 * The default is replaced by the constructor argument.
	 */
	UserProfile page = new UserProfile();
	List<SearchRequest> goods = new ArrayList<SearchRequest>();
	SearchRequest good;

	public RecommendGoodsRequest(UserProfile page) {
		this.page = page;
	}

    @Override
    protected void writeXml(XmlSerializer serializer) {
		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
			serializer.attribute(null, "start_id", page.getStart());
			serializer.attribute(null, "sum", String.valueOf(page.getRows()));
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    protected String getApiName() {
		return "yh_user_index_recommend" + super.getApiName();
	}

    @Override
    public void parseStartTag(XmlPullParser xpp) {
		try {
			// jkd, img and xsm write into the current good, so they must appear after a good start
			// tag.
			if (xpp.getName().equals("good")) {
				good = new SearchRequest();
				good.setId(xpp.getAttributeValue(null, "id"));
				good.setName(xpp.getAttributeValue(null, "name"));
				good.setOriPrice(xpp.getAttributeValue(null, "ori_price"));
			} else if(xpp.getName().equals("jkd"))
				good.setJkd(xpp.nextText()); 
			else if(xpp.getName().equals("img"))
				good.setImageUrl(xpp.nextText()); 
			else if(xpp.getName().equals("xsm")){
				good.setXsm(xpp.nextText());
				// A good is added when its xsm is read, with no end-tag handling, so a good
				// lacking xsm is never listed and one with two xsm elements is listed twice.
				goods.add(good);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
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
