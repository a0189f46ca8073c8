/*
 * Sends a delete for one goods entry, named by the item id given to the constructor, with the
 * current session values; it adds no response parsing of its own.
 */
package com.g.a.goods;

import com.api.request.BaseRequest;
import com.config.AppConfig;

import org.xmlpull.v1.XmlSerializer;

public class GoodsDelete extends BaseRequest {

    String itemId;

    public GoodsDelete(String item_id) {
        itemId = item_id;
    }

    @Override
    protected String getApiName() {
        // The full name is this prefix followed by the base class's own value.
        return "yh_user_goods_zjdel" + super.getApiName();
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
            serializer.attribute(null, "item_id", itemId);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so a checked exception from the serializer escapes
        // writeXml undeclared.
        throw (T) thrown;
    }
}
