/*
 * Fetches a page of the user's own goods and collects them into a list. The callbacks run in the
 * same order as the collected-goods list: good_list makes the list, good makes an item, img and
 * xsm fill it, and the good end tag adds it. Each item also keeps item_id next to id.
 */
package com.g.a.goods;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.SearchRequest;
import com.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class MyGoodsList extends BaseRequest {

    List<SearchRequest> goods;
    SearchRequest currentGoods;
    int sum;
    UserProfile params;

    public MyGoodsList(UserProfile params) {
        this.params = params;
    }

    @Override
    protected String getApiName() {
        return "yh_user_goods_myzjlist" + super.getApiName();
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
            serializer.attribute(null, "search_key", params.getSearchKey());
            // start_id, sum and search_key are copied from the profile as given.
            serializer.attribute(null, "start_id", params.getStart());
            serializer.attribute(null, "sum", String.valueOf(params.getRows()));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void parseStartTag(XmlPullParser parser) {
        try {
            // The last start tag with a sum attribute decides the field; a non-numeric value
            // throws from parseInt.
            if (parser.getAttributeValue(null, "sum") != null)
                sum = Integer.parseInt(parser.getAttributeValue(null, "sum"));

            if (parser.getName().equals("good_list")) {
                goods = new ArrayList<SearchRequest>();
            } else if (parser.getName().equals("good")) {
                currentGoods = new SearchRequest();
                currentGoods.setId(parser.getAttributeValue(null, "id"));
                // Attributes missing from the tag arrive as null from getAttributeValue.
                currentGoods.setItemId(parser.getAttributeValue(null, "item_id"));
                currentGoods.setName(parser.getAttributeValue(null, "name"));
                currentGoods.setOriPrice(parser.getAttributeValue(null, "ori_price"));
            } else if (parser.getName().equals("img")) {
                // currentGoods must already exist, so an img or xsm outside a good fails.
                currentGoods.setImageUrl(parser.nextText());
            } else if (parser.getName().equals("xsm")) {
                currentGoods.setXsm(parser.nextText());
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void parseEndTag(XmlPullParser parser) {
        super.parseEndTag(parser);
        if (parser.getName().equals("good")) {
            // good_list must have opened earlier, otherwise the list is null here.
            goods.add(currentGoods);
        }
    }

    public List<SearchRequest> getGoodsList() {
        return goods;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Lets checked parser and serializer exceptions leave undeclared and unchanged.
        throw (T) thrown;
    }
}
