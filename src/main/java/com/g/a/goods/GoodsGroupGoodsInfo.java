/*
 * Asks for the goods item that matches one set of chosen group options and reads it back. writeXml
 * sends the goods id, the group id, and one item element per option with its id and value.
 * parseStartTag builds a single SearchRequest when a good tag opens, then fills its text fields
 * from the child elements that follow.
 */
package com.g.a.goods;

import android.text.TextUtils;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.ItemGroup2;
import com.model.ItemGroup2.GoodsGroupItem;
import com.model.SearchRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class GoodsGroupGoodsInfo extends BaseRequest {

    String goodsId = "";
    ItemGroup2 group;
    SearchRequest goods;

    public GoodsGroupGoodsInfo(String goodsId, ItemGroup2 group) {
        this.goodsId = goodsId;
        this.group = group;
    }

    @Override
    protected String getApiName() {
        return "yh_user_goodsgroup_goods_info" + super.getApiName();
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
            serializer.attribute(null, "goods_id", goodsId);
            serializer.attribute(null, "goodsgroup_id", group.getId());
            // The goods and group attributes must be written before this child opens, since
            // XmlSerializer rejects attributes once content has started.
            serializer.startTag(null, "items");
            // An empty option list still yields an empty items element.
            for (GoodsGroupItem op : group.getOptions()) {
                serializer.startTag(null, "item");
                serializer.attribute(null, "id", op.getId());
                serializer.attribute(null, "value", op.getValue());
                serializer.endTag(null, "item");
            }
            serializer.endTag(null, "items");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void parseStartTag(XmlPullParser parser) {
        try {
            if (parser.getName().equals("good")) {
                // Each good tag replaces the previous object, so only the last good in the reply
                // is kept.
                goods = new SearchRequest();
                goods.setId(parser.getAttributeValue(null, "id"));
                goods.setStatus(parser.getAttributeValue(null, "status"));
                goods.setName(parser.getAttributeValue(null, "name"));
                goods.setShortName(parser.getAttributeValue(null, "s_name"));
                goods.setCode(parser.getAttributeValue(null, "code"));
                goods.setBrand(parser.getAttributeValue(null, "brand"));
                goods.setIsRecommend(parser.getAttributeValue(null, "is_recommend"));
                goods.setOriPrice(parser.getAttributeValue(null, "ori_price"));
                goods.setStartLimitDate(parser.getAttributeValue(null, "s_ldate"));
                goods.setEndLimitDate(parser.getAttributeValue(null, "e_ldate"));
                goods.setLimitSum(parser.getAttributeValue(null, "s_lsum"));
                goods.setLimitSumBuy(parser.getAttributeValue(null, "s_lsum_buy"));
                goods.setSalesSum(parser.getAttributeValue(null, "sales_sum"));
                goods.setInventorySum(parser.getAttributeValue(null, "inventory_sum"));
                goods.setIsCollect(parser.getAttributeValue(null, "is_collect"));
                goods.setDeliverTime(parser.getAttributeValue(null, "deliver_time"));
                goods.setUnit(parser.getAttributeValue(null, "unit"));
                // A missing or empty goodtype counts as 0, so parseInt fails only on a non-numeric
                // value; for example "2" gives 2 while "" gives 0.
                String goodType = parser.getAttributeValue(null, "goodtype");
                if (TextUtils.isEmpty(goodType)) {
                    goodType = "0";
                }
                goods.setGoodType(Integer.parseInt(goodType));
            } else if (parser.getName().equals("img")) {
                // These children assume a good has already opened; before that, goods is null.
                goods.setImageUrl(parser.nextText());
            } else if (parser.getName().equals("jkd")) {
                goods.setJkd(parser.nextText());
            } else if (parser.getName().equals("xsm")) {
                goods.setXsm(parser.nextText());
            } else if (parser.getName().equals("bk")) {
                goods.setBk(parser.nextText());
            } else if (parser.getName().equals("x_img")) {
                // Each x_img element appends one more image, so three of them add three entries in
                // document order.
                goods.getExtraImages().add(parser.nextText());
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public SearchRequest getGoods() {
        return goods;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Any exception from parsing or serializing passes through unchanged and undeclared.
        throw (T) thrown;
    }
}
