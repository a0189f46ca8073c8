/*
 * Loads the option groups for one goods item into a single ItemGroup2. The goodsgroup tag sets its
 * id and name, and each item tag opens a new option. Value tags add names to the option opened
 * last, and the item end tag adds that option to the group's list.
 */
package com.g.a.goods;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.ItemGroup2;
import com.model.ItemGroup2.GoodsGroupItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class GoodsGroupInfo extends BaseRequest {

    String goodsId = "";
    /**
     * Created up front, so getGroup returns an object even if the reply holds no goodsgroup tag.
     */
    ItemGroup2 group = new ItemGroup2();
    GoodsGroupItem groupItem;

    public GoodsGroupInfo(String goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    protected String getApiName() {
        return "yh_user_goodsgroup" + super.getApiName();
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
            serializer.attribute(null, "goods_id", goodsId);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void parseStartTag(XmlPullParser parser) {
        if (parser.getName().equals("goodsgroup")) {
            group.setId(parser.getAttributeValue(null, "id"));
            group.setName(parser.getAttributeValue(null, "name"));
        } else if (parser.getName().equals("item")) {
            groupItem = group.newOption();
            groupItem.setId(parser.getAttributeValue(null, "id"));
            groupItem.setName(parser.getAttributeValue(null, "name"));
        } else if (parser.getName().equals("value")) {
            // A value tag before any item tag would hit a null groupItem.
            groupItem.getValues().add(parser.getAttributeValue(null, "name"));
        }
    }

    @Override
    public void parseEndTag(XmlPullParser parser) {
        super.parseEndTag(parser);
        if (parser.getName().equals("item")) {
            // The option joins the list only here, once all its values have been read.
            group.getOptions().add(groupItem);
        }
    }

    public ItemGroup2 getGroup() {
        return group;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Used only by writeXml; the parse methods throw nothing checked.
        throw (T) thrown;
    }
}
