/*
 * Requests the user's collected goods page and builds a list from the reply. writeXml sends
 * session values plus search and paging values from the UserProfile. The parse callbacks then
 * share the list and currentGoods in document order: good_list creates the list, a good start tag
 * creates an item, img and xsm fill it, and the good end tag appends it.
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

public class GoodsCollectList extends BaseRequest {

    List<SearchRequest> goods;
    SearchRequest currentGoods;
    int sum;
    UserProfile params;

    public GoodsCollectList(UserProfile params) {
        this.params = params;
    }

    @Override
    protected String getApiName() {
        return "yh_user_goods_collect" + super.getApiName();
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            // These attributes follow the base output and must come before any child element, as
            // XmlSerializer accepts attributes only right after a start tag.
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
            serializer.attribute(null, "search_key", params.getSearchKey());
            serializer.attribute(null, "start_id", params.getStart());
            serializer.attribute(null, "sum", String.valueOf(params.getRows()));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void parseStartTag(XmlPullParser parser) {
        try {
            // Any start tag carrying sum overwrites the field, so the last one seen wins; a
            // non-numeric value makes parseInt throw.
            if (parser.getAttributeValue(null, "sum") != null)
                sum = Integer.parseInt(parser.getAttributeValue(null, "sum"));

            if (parser.getName().equals("good_list")) {
                goods = new ArrayList<SearchRequest>();
            } else if (parser.getName().equals("good")) {
                currentGoods = new SearchRequest();
                currentGoods.setId(parser.getAttributeValue(null, "id"));
                currentGoods.setName(parser.getAttributeValue(null, "name"));
                currentGoods.setOriPrice(parser.getAttributeValue(null, "ori_price"));
                currentGoods.setIsRecommend(parser.getAttributeValue(null, "is_recommend"));
            } else if (parser.getName().equals("img")) {
                // img and xsm must sit inside a good, or currentGoods is still null; nextText
                // leaves the parser on the element's end tag.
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
            goods.add(currentGoods);
        }
    }

    public List<SearchRequest> getGoodsList() {
        return goods;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the throwable leaves unchanged without a throws clause;
        // the return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
