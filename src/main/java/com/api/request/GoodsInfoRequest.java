/*
 * Fetches one product's details: writeXml sends the session id, the c_s value and the product's id
 * and code, and parseStartTag fills a single SearchRequest as tags arrive. The "good" tag creates
 * that object and copies its attributes, and each later tag it handles (img, para, jkd, xsm, bk,
 * x_img, buypare, item) writes into the same object, so "good" must open before them. After
 * parsing, getGood returns the filled object, or null if no "good" tag came.
 */
package com.api.request;

import com.config.AppConfig;
import com.model.ItemGroup2;
import com.model.SearchRequest;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class GoodsInfoRequest extends BaseRequest {
	/**
	 * Built on the "good" start tag and filled by each later tag; null until then.
	 */
	SearchRequest good;
	String goodsId;
	String goodsCode;
	public GoodsInfoRequest(String goodsId,String goodsCode){
		this.goodsId = goodsId;
		this.goodsCode = goodsCode;
	}
	@Override
	protected String getApiName() {
		// The service name comes first and the base class's part is appended after it.
		return "yh_user_goods_info"+super.getApiName();
	}
	@Override
	@SneakyThrows
	protected void writeXml(XmlSerializer ser) {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "goods_id", goodsId);
		ser.attribute(null, "goods_code", goodsCode);
	}
	@Override
	@SneakyThrows
	public void parseStartTag(XmlPullParser xpp) {

		// Tag names are compared exactly and case-sensitively; any tag not listed is ignored.
		if(xpp.getName().equals("good")){
			good = new SearchRequest();
			good.setId(xpp.getAttributeValue(null, "id"));
			good.setStatus(xpp.getAttributeValue(null, "status"));
			good.setName(xpp.getAttributeValue(null, "name"));
			good.setSName(xpp.getAttributeValue(null, "s_name"));
			good.setCode(xpp.getAttributeValue(null, "code"));
			good.setBrand(xpp.getAttributeValue(null, "brand"));
			good.setIsRecommend(xpp.getAttributeValue(null, "is_recommend"));
			good.setOriPrice(xpp.getAttributeValue(null, "ori_price"));
			good.setSLdate(xpp.getAttributeValue(null, "s_ldate"));
			good.setELdate(xpp.getAttributeValue(null, "e_ldate"));
			good.setLimitSum(xpp.getAttributeValue(null, "s_lsum"));
			good.setLimitSumBuy(xpp.getAttributeValue(null, "s_lsum_buy"));
			good.setSalesSum(xpp.getAttributeValue(null, "sales_sum"));
			good.setInventorySum(xpp.getAttributeValue(null, "inventory_sum"));
			good.setIsCollect(xpp.getAttributeValue(null, "is_collect"));
			good.setDeliverTime(xpp.getAttributeValue(null, "deliver_time"));
			good.setUnit(xpp.getAttributeValue(null, "unit"));
		} else if(xpp.getName().equals("img")){
			good.setImageUrl(
				xpp.nextText());
		} else if(xpp.getName().equals("para")){
			// Only para's text is trimmed; img, jkd, xsm and bk keep their surrounding whitespace.
			good.setPara(xpp.nextText().trim());
		} else if(xpp.getName().equals("jkd")){
			good.setJkd(xpp.nextText());
		} else if(xpp.getName().equals("xsm")){
			good.setXsm(xpp.nextText());
		} else if(xpp.getName().equals("bk")){
			good.setBk(xpp.nextText());
		} else if(xpp.getName().equals("x_img")){
			// Each x_img tag appends one entry, so several of them build the list in document
			// order.
			good.getXImages().add(xpp.nextText());
		} else if(xpp.getName().equals("buypare")){
			// Each buypare tag replaces the group with a fresh empty one, so options from an
			// earlier group are dropped.
			good.setBuyPare(new ItemGroup2());
		} else if(xpp.getName().equals("item")){
			// Item tags seen before any buypare are skipped instead of failing.
			if(good.getBuyPare()!=null){
				// The option gets its three attributes first and is then added to the group's
				// options explicitly.
				ItemGroup2.GoodsGroupItem item2 = good.getBuyPare().newOption();
				item2.setId(xpp.getAttributeValue(null, "id"));
				item2.setName(xpp.getAttributeValue(null, "name"));
				item2.setValue(xpp.getAttributeValue(null, "value"));
				good.getBuyPare().getOptions().add(item2);
			}
		}
	}
	public SearchRequest getGood() {
		return good;
	}

}
