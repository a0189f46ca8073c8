/*
 * Toggles whether one goods item is collected and mirrors the new state onto the same
 * SearchRequest, which getGoods returns.
 */
package com.g.a.goods;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.SearchRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class GoodsCollectOp extends BaseRequest {

    SearchRequest goods;

    @Override
    public void parseResponse(Object o) {
        // Only the tag the parser currently sits on is handed to parseStartTag.
        parseStartTag((XmlPullParser) o);
    }

    public GoodsCollectOp(SearchRequest param) {
        goods = param;
    }

    @Override
    protected String getApiName() {
        return "yh_user_goods_collect_op" + super.getApiName();
    }

    @Override
    protected void writeXml(XmlSerializer serializer) throws IOException {
        super.writeXml(serializer);
        serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
        serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
        serializer.attribute(null, "goods_id", goods.getId());
        // The operation depends on the current collect flag
        serializer.attribute(null, "op", String.valueOf(goods.getIsCollect().equals("1") ? 2 : 1));
    }

    @Override
    public void parseStartTag(XmlPullParser parser) {
        super.parseStartTag(parser);
        if (parser.getName().equals(net.xml.Tags.ROOT)) {
            // Once the root tag arrives, the local flag is flipped to match: "1" becomes "0", and
            // anything else becomes "1".
            goods.setIsCollect(goods.getIsCollect().equals("1") ? "0" : "1");
        }
    }

    public SearchRequest getGoods() {
        return goods;
    }
}
