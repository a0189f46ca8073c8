/*
 * Sends an operation code for one order, with an optional remark written as child text. getOp and
 * getOrder hand back the constructor values.
 */
package com.g.a.order;

import android.text.TextUtils;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.ResultPage;

import org.xmlpull.v1.XmlSerializer;

public class ShopOrderOp extends BaseRequest {

    ResultPage order;
    String remark;
    int op;

    public ShopOrderOp(ResultPage order, int op, String remark) {
        this.order = order;
        this.op = op;
        // Null or empty becomes "", so the text written into bk is non-null.
        this.remark = TextUtils.isEmpty(remark) ? "" : remark;
    }

    public int getOp() {
        return op;
    }

    public ResultPage getOrder() {
        return order;
    }

    @Override
    protected String getApiName() {
        return "yh_user_shop_order_op" + super.getApiName();
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
            serializer.attribute(null, "order_id", order.getId());
            // The op code is written as decimal text without any range check.
            serializer.attribute(null, "op", String.valueOf(op));
            // Both attributes must come before this child, which is written even when the remark
            // is empty.
            serializer.startTag(null, "bk");
            serializer.text(remark);
            serializer.endTag(null, "bk");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Serializer exceptions escape writeXml undeclared.
        throw (T) thrown;
    }
}
