/*
 * Fetches a page of the user's orders and rebuilds each order with its goods. writeXml sends
 * paging, the profile's type as status, and the search key from the UserProfile. The callbacks
 * share currentOrder and currentGoods: resp creates the list and reads the total, order and good
 * start tags create objects, and img fills the open good. The end tags attach each good to its
 * order and each order to the list, so tags must nest as resp, then order, then good.
 */
package com.g.a.order;

import android.text.TextUtils;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.ConfigEntry;
import com.model.ResultPage;
import com.model.SearchRequest;
import com.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class OrderList2 extends BaseRequest {

    List<ResultPage> orders;
    ResultPage currentOrder;
    SearchRequest currentGoods;
    int sum;
    UserProfile params = null;

    public OrderList2(UserProfile params) {
        this.params = params;
    }

    @Override
    protected String getApiName() {
        return "yh_user_order_list" + super.getApiName();
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
            serializer.attribute(null, "start_id", String.valueOf(params.getStart()));
            serializer.attribute(null, "sum", String.valueOf(params.getRows()));
            serializer.attribute(null, "status", params.getType());
            serializer.attribute(null, "search_key", params.getSearchKey());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void parseStartTag(XmlPullParser parser) {
        try {
            if (parser.getName().equals("resp")) {
                orders = new ArrayList<ResultPage>();
                // The resp tag must carry a numeric sum; a missing or non-numeric value throws
                // NumberFormatException. This value is what getSum returns.
                sum = Integer.valueOf(parser.getAttributeValue(null, "sum"));
            } else if (parser.getName().equals("order")) {
                currentOrder = new ResultPage();
                currentOrder.setId(parser.getAttributeValue(null, "id"));
                // status is required and parsed as an int. overdue below is set only when present
                // and non-empty; otherwise the object keeps its default.
                currentOrder.setStatus(Integer.parseInt(parser.getAttributeValue(null, "status")));
                currentOrder.setDate(parser.getAttributeValue(null, "date"));
                currentOrder.setOrderId(parser.getAttributeValue(null, "order_id"));
                currentOrder.setAllGoods(parser.getAttributeValue(null, "all_goods"));
                currentOrder.setTotalPrice(parser.getAttributeValue(null, "total_price"));
                currentOrder.setTotalScore(parser.getAttributeValue(null, "total_score"));

                if (!TextUtils.isEmpty(parser.getAttributeValue(null, "overdue"))) {
                    currentOrder.setOverdue(Integer.parseInt(parser.getAttributeValue(null, "overdue")));
                }
            } else if (parser.getName().equals("good")) {
                currentGoods = new SearchRequest();
                currentGoods.setId(parser.getAttributeValue(null, "id"));
                currentGoods.setName(parser.getAttributeValue(null, "name"));
                ConfigEntry buyInfo = new ConfigEntry();

                // An empty or missing sum leaves the buy quantity at the ConfigEntry default
                // instead of failing; for example, sum="2" sets 2.
                if (!TextUtils.isEmpty(parser.getAttributeValue(null, "sum"))) {
                    buyInfo.setSum(Integer.parseInt(parser.getAttributeValue(null, "sum")));
                }
                buyInfo.setBuyPrice(parser.getAttributeValue(null, "buy_price"));
                currentGoods.setBuyInfo(buyInfo);
            } else if (parser.getName().equals("img")) {
                // The img text is trimmed and goes to the good opened last.
                currentGoods.setImageUrl(parser.nextText().trim());
            }

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void parseEndTag(XmlPullParser parser) {
        super.parseEndTag(parser);
        String name = parser.getName();
        // A good is attached when it closes, and an order is added when it closes, so each order
        // already holds all its goods when it joins the list.
        if (name.equals("order")) {
            orders.add(currentOrder);
        } else if (name.equals("good")) {
            currentOrder.getItems().add(currentGoods);
        }
    }

    public List<ResultPage> getOrders() {
        return orders;
    }

    public int getSum() {
        return sum;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Lets parse and serializer exceptions leave undeclared and unchanged.
        throw (T) thrown;
    }
}
