/*
 * Runs a product search: writeXml copies the search key, two category ids, sort type, start id and
 * row count from a UserProfile, and the parser builds a list of SearchRequest results.
 * parseStartTag fills currentGood from a "good" tag and its img and xsm children, and parseEndTag
 * appends it to goods when "good" closes. The total in "sum" is read from whichever tag carries
 * that attribute.
 */
package com.api.request;

import com.config.AppConfig;
import com.model.SearchRequest;
import com.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class GoodsSearchRequest extends BaseRequest {

	List<SearchRequest> goods;
	SearchRequest currentGood;
	int sum;
	UserProfile searchParams;
	public GoodsSearchRequest(UserProfile searchParams){
		this.searchParams = searchParams;
	}
	@Override
	protected String getApiName() {
		return "yh_user_goods_search"+super.getApiName();
	}

	@Override
	@SneakyThrows
	protected void writeXml(XmlSerializer ser) {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "search_key", searchParams.getSearchKey());
		ser.attribute(null, "class1_id", searchParams.getCategoryId());
		ser.attribute(null, "class2_id", searchParams.getSubcategoryId());
		ser.attribute(null, "sort_type", searchParams.getSortType());
		ser.attribute(null, "start_id", searchParams.getStart());
		// Rows is numeric, so it is converted; the other search values are sent as given.
		ser.attribute(null, "sum", String.valueOf(searchParams.getRows()));
	}

	@Override
	@SneakyThrows
	public void parseStartTag(XmlPullParser xpp) {
		
		// Checked on every start tag, so the last tag carrying a sum attribute wins.
		if(xpp.getAttributeValue(null, "sum")!=null){
			sum  = Integer.parseInt(xpp.getAttributeValue(null, "sum"));
		}
		// "good_list" must open before any "good": the list is created only here, and parseEndTag
		// adds to it.
		if(xpp.getName().equals("good_list")){
			goods = new ArrayList<SearchRequest>();
		} else if(xpp.getName().equals("good")){
			currentGood = new SearchRequest();
			currentGood.setId(xpp.getAttributeValue(null, "id"));
			currentGood.setName(xpp.getAttributeValue(null, "name"));
			currentGood.setOriPrice(xpp.getAttributeValue(null, "ori_price"));
			currentGood.setIsRecommend(xpp.getAttributeValue(null, "is_recommend"));
		} else if(xpp.getName().equals("img")){
			currentGood.setImageUrl(
				xpp.nextText());
		} else if(xpp.getName().equals("xsm")){
			currentGood.setXsm(xpp.nextText());
		}
	}
	@Override
	public void parseEndTag(XmlPullParser xpp) {
		super.parseEndTag(xpp);
		// Adding on the end tag rather than the start tag lets the img and xsm children fill
		// currentGood first.
		if(xpp.getName().equals("good"))
		goods.add(currentGood);
	}
	/**
	 * Null when the response had no good_list tag.
	 */
	public List<SearchRequest> getGoods() {
		return goods;
	}

}
