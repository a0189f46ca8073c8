/*
 * Asks for the goods of one activity and builds a SearchRequest list from the reply. writeXml puts
 * the session, c_s and activity id on the request element. parseStartTag opens a good and fills it
 * from its attributes and from its jkd, img and xsm children, and parseEndTag appends it when the
 * good closes.
 */
package com.api.request;

import java.util.ArrayList;
import java.util.List;

import com.config.AppConfig;
import com.model.SearchRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ActivityGoodsRequest extends BaseRequest {
	SearchRequest good;
	String activityId = "";
	List<SearchRequest> goods = new ArrayList<SearchRequest>();

	public ActivityGoodsRequest(String activityId) {
		this.activityId = activityId;
	}

    @Override
    protected void writeXml(XmlSerializer serializer) {
		try {
			super.writeXml(serializer);
			// Attributes go right after the base output, since XmlSerializer accepts attributes
			// only directly after a start tag.
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
			serializer.attribute(null, "huodong_id", activityId);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    protected String getApiName() {
		return "yh_user_huodong" + super.getApiName();
	}

    @Override
    public void parseStartTag(XmlPullParser xpp) {
		try {
			if (xpp.getName().equals("good_list")) {
			} else if (xpp.getName().equals("good")) {
				good = new SearchRequest();
				good.setId(xpp.getAttributeValue(null, "id"));
				good.setName(xpp.getAttributeValue(null, "name"));
				good.setOriPrice(xpp.getAttributeValue(null, "ori_price"));
			} else if (xpp.getName().equals("jkd")) {
				// jkd, img and xsm write into the current good, so they must appear inside a good
				// element.
				good.setJkd(xpp.nextText());
			} else if (xpp.getName().equals("img")) {
				good.setImageUrl(xpp.nextText());
			} else if (xpp.getName().equals("xsm")) {
				good.setXsm(xpp.nextText());
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

    @Override
    public void parseEndTag(XmlPullParser xpp) {
		super.parseEndTag(xpp);
		if (xpp.getName().equals("good")) {
			goods.add(good);
		}
	}

	public List<SearchRequest> getGoods() {
		return goods;
	}

	// 原样抛出异常,不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException, so the erased cast rethrows the original exception,
		// checked or not, without a throws clause.
		throw (T) thrown;
	}

}
