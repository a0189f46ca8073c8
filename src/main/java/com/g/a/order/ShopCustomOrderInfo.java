/*
 * Looks up one order by id and replaces the held order with a new ResultPage built from the
 * reply's order tag.
 */
package com.g.a.order;

import android.text.TextUtils;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.ResultPage;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ShopCustomOrderInfo extends BaseRequest {

    ResultPage order;

    public ShopCustomOrderInfo(ResultPage order) {
        this.order = order;
    }

    @Override
    protected String getApiName() {
        return "yh_user_shop_custom_orderinfo" + super.getApiName();
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
            serializer.attribute(null, "order_id", order.getId());
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void parseStartTag(XmlPullParser parser) {
        if (parser.getName().equals("order")) {
            // A fresh object replaces the one given, so the caller's instance is not updated;
            // getOrder returns the new one, or the original if no order tag arrives.
            order = new ResultPage();
            order.setId(parser.getAttributeValue(null, "id"));
            // status must be numeric or parseInt throws; this method has no try block, so the
            // exception propagates as is.
            order.setStatus(Integer.parseInt(parser.getAttributeValue(null, "status")));
            order.setDate(parser.getAttributeValue(null, "date"));
            order.setOrderId(parser.getAttributeValue(null, "order_id"));
            order.setTotalPrice(parser.getAttributeValue(null, "total_price"));
            order.setTotalScore(parser.getAttributeValue(null, "total_score"));
            // overdue is optional: if it is missing or empty the default stays, otherwise it must
            // parse as an int.
            if (!TextUtils.isEmpty(parser.getAttributeValue(null, "overdue"))) {
                order.setOverdue(Integer.parseInt(parser.getAttributeValue(null, "overdue")));
            }
        }
    }

    public ResultPage getOrder() {
        return order;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Only writeXml uses it.
        throw (T) thrown;
    }
}
