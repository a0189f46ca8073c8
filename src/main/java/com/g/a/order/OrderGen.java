/*
 * Submits a new order and writes the server's reply back into the same ResultPage. The request
 * nests an order element that holds the token id, an addr element for delivery, a goodslist with
 * one goods element per item and its quantity, and a bk element with the order name as text. The
 * order tag in the reply then sets ids, date and totals on that object.
 */
package com.g.a.order;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.ResultPage;
import com.model.SearchRequest;
import com.model.Token;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class OrderGen extends BaseRequest {

    ResultPage order;
    Token token;

    @Override
    protected String getApiName() {
        return "yh_user_order_gen" + super.getApiName();
    }

    public OrderGen(ResultPage order, Token token) {
        this.order = order;
        this.token = token;
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
            serializer.startTag(null, "order");
            // This attribute must come before the addr child below.
            serializer.attribute(null, "syr", token.getId());

            serializer.startTag(null, "addr");
            serializer.attribute(null, "province_name", order.getAddress().getProvince());
            serializer.attribute(null, "city_name", order.getAddress().getCity());
            serializer.attribute(null, "county_name", order.getAddress().getCounty());
            serializer.attribute(null, "name", order.getAddress().getContactName());
            serializer.attribute(null, "tel", order.getAddress().getTel());
            serializer.text(order.getAddress().getAddress());
            serializer.endTag(null, "addr");

            serializer.startTag(null, "goodslist");
            // Every item needs a buyInfo; for two items with sums 3 and 1, this writes two goods
            // elements with sum "3" and "1".
            for (SearchRequest item : order.getItems()) {
                serializer.startTag(null, "goods");
                serializer.attribute(null, "id", item.getId());
                serializer.attribute(null, "sum", String.valueOf(item.getBuyInfo().getSum()));
                serializer.endTag(null, "goods");
            }

            serializer.endTag(null, "goodslist");
            serializer.startTag(null, "bk");
            serializer.text(order.getName());
            serializer.endTag(null, "bk");
            serializer.endTag(null, "order");
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void parseStartTag(XmlPullParser parser) {
        // Only the order tag is read, and it changes the caller's ResultPage in place, so getOrder
        // returns the same object that was passed in.
        if (parser.getName().equals("order")) {
            order.setId(parser.getAttributeValue(null, "id"));
            order.setOrderId(parser.getAttributeValue(null, "order_id"));
            order.setZhifuId(parser.getAttributeValue(null, "zhifu_id"));
            order.setDate(parser.getAttributeValue(null, "date"));
            order.setAllGoods(parser.getAttributeValue(null, "all_goods"));
            order.setTotalPrice(parser.getAttributeValue(null, "total_price"));
        }
    }

    public ResultPage getOrder() {
        return order;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Serializer exceptions pass through unchanged; parseStartTag needs none.
        throw (T) thrown;
    }
}
