/*
 * Requests the user's adverts and notices and turns the XML reply into two lists of OrderRecord.
 * writeXml sends the session values from AppConfig, then the paging start, type and row count from
 * the UserProfile passed in. While parsing, parseStartTag opens a list on advlist or notlist and
 * starts a record on each adv or not. It also holds the img, goods_id and buss_id texts in fields.
 * parseEndTag copies those texts into the record and adds it to its list. The status on each
 * record is 1 for adverts and 2 for notices, which tells the two kinds apart in the shared type.
 */
package com.api.request;

import com.config.AppConfig;
import com.model.OrderRecord;
import com.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 广告与公告信息
 */
public class AdvList extends BaseRequest {

	/**
	 * Created when advlist opens. It stays null if the reply has no advlist element.
	 */
	List<OrderRecord> advList;
	ArrayList<OrderRecord> notList;
	/**
	 * Holds the current adv or not record between its start and end tags. Both kinds reuse this
	 * field.
	 */
	OrderRecord adv;
	String img, goodsId, bussId;
	/**
	 * Taken from the sum attribute as sent. It is not checked against the number of items read.
	 */
	int advSum;
	int notSum;
	UserProfile query = null;

	public AdvList(UserProfile query2) {
		query = query2;
	}

	@Override
	protected String getApiName() {
		return "yh_adv_mylist" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer serializer) {

		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
			serializer.attribute(null, "start_id", String.valueOf(query.getStart()));
			serializer.attribute(null, "type", String.valueOf(query.getType()));
			serializer.attribute(null, "Sum", String.valueOf(query.getRows()));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void parseStartTag(XmlPullParser parser) {
		try {
			if (parser.getName().equals("advlist")) {
				advList = new ArrayList<OrderRecord>();
				// Integer.valueOf turns sum="3" into 3. A missing or non-numeric sum throws
				// NumberFormatException, which sneakyThrow passes on unchanged.
				advSum = Integer.valueOf(parser.getAttributeValue(null, "sum")).intValue();
			} else if (parser.getName().equals("adv")) {
				adv = new OrderRecord();
				adv.setId(parser.getAttributeValue(null, "id"));

				// The numeric type is parsed like sum and stored through setAmount.
				adv.setAmount(Integer.valueOf(parser.getAttributeValue(null, "type")).intValue()); // 类型
				adv.setOrderNo(parser.getAttributeValue(null, "title")); // 主题
				adv.setPrice(parser.getAttributeValue(null, "date")); // 日期
				adv.setUnit(parser.getAttributeValue(null, "remark")); // 内容
				// Status 1 marks an advert; notices get 2 below.
				adv.setStatus(1);
				img = goodsId = bussId = null;
			} else if (parser.getName().equals("img")) {
				// img, goods_id and buss_id are held in fields until their owner closes. Each new
				// item clears them, so an item without them does not take an earlier item's values.
				img = parser.nextText();
			} else if (parser.getName().equals("goods_id")) {
				goodsId = parser.nextText();
			} else if (parser.getName().equals("buss_id")) {
				bussId = parser.nextText();
			} else if (parser.getName().equals("notlist")) {
				notList = new ArrayList<OrderRecord>();
				notSum = Integer.valueOf(parser.getAttributeValue(null, "sum")).intValue();
			} else if (parser.getName().equals("not")) {
				adv = new OrderRecord();
				adv.setId(parser.getAttributeValue(null, "id"));
				adv.setAmount(Integer.valueOf(parser.getAttributeValue(null, "type")).intValue()); // 公告类型
				adv.setOrderNo(parser.getAttributeValue(null, "title")); // 公告主题
				adv.setPrice(parser.getAttributeValue(null, "date")); // 日期
				adv.setUnit(parser.getAttributeValue(null, "remark")); // 公告内容
				adv.setStatus(2);
				img = goodsId = bussId = null;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void parseEndTag(XmlPullParser parser) {
		super.parseEndTag(parser);
		String tag = parser.getName();

		// Only adverts take the held image as their title. Both kinds take buss_id and goods_id
		// when the item has them.
		if (tag.equals("adv")) {
			// 广告
			adv.setTitle(img);
			if (bussId != null)
				adv.setRemark(bussId);
			if (goodsId != null)
				adv.setCover(goodsId);

			// Precondition: advlist opened before this adv closed, otherwise advList is still null
			// here.
			advList.add(adv);
		} else if (tag.equals("not")) {
			if (bussId != null)
				adv.setRemark(bussId);
			if (goodsId != null)
				adv.setCover(goodsId);
			notList.add(adv);
		}
	}

	/**
	 * Valid only after parsing. Returns null before that, or when the reply lacks the element.
	 */
	public List<OrderRecord> getAdvList() {
		return advList;
	}

	public ArrayList<OrderRecord> getNotList() {
		return notList;
	}

	public int getAdvSum() {
		return advSum;
	}

	public int getNotSum() {
		return notSum;
	}

	// 不包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates as is. Because the return
		// type is RuntimeException, callers can write throw sneakyThrow(e) and need no throws
		// clause.
		throw (T) thrown;
	}
}
