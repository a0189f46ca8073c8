package com.api.request.order;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.ResultPage;

import java.io.IOException;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Pays an unpaid order. The order's offset is the channel (1 Alipay, 2 WeChat Pay, 3 the balance
 * alone) and its suffix the part taken from the balance. For channels 1 and 2 the reply gives the
 * order string for the pay SDK; for channel 3 the server pays the order itself.
 */
public class PayOrder extends BaseRequest {

	ResultPage order;
	String payInfo = "";

	public PayOrder(ResultPage order) {
		this.order = order;
	}

	@Override
	protected String getApiName() {
		return "yh_user_order_pay" + super.getApiName();
	}

	@Override
	protected void writeXml(XmlSerializer ser) throws IOException {
		super.writeXml(ser);
		ser.attribute(null, "sid", AppConfig.getInstance().getSid());
		ser.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		ser.attribute(null, "order_id", order.getId());
		ser.attribute(null, "pay_type", String.valueOf(order.getOffset()));
		ser.attribute(null, "ye_money", order.getTotalScore());
	}

	@Override
	@SneakyThrows
	public void parseStartTag(XmlPullParser xpp) {
		if (xpp.getName().equals("payinfo")) {
			payInfo = xpp.nextText().trim();
		}
	}

	public String getPayInfo() {
		return payInfo;
	}
}
