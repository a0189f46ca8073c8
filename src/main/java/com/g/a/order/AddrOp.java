/*
 * Sends one operation code for a saved address, named by its id, and keeps the code so callers can
 * read it back through getOp.
 */
package com.g.a.order;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.PoiInfo;

import org.xmlpull.v1.XmlSerializer;

public class AddrOp extends BaseRequest {

    PoiInfo address;
    int op;

    public AddrOp(PoiInfo address, int op) {
        this.address = address;
        this.op = op;
    }

    public int getOp() {
        return op;
    }

    @Override
    protected String getApiName() {
        return "yh_user_addr_op" + super.getApiName();
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
            serializer.attribute(null, "addr_id", address.getId());
            // The code is sent as decimal text, so 3 becomes "3"; nothing here limits its range.
            serializer.attribute(null, "op", String.valueOf(op));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Lets serializer exceptions leave writeXml undeclared.
        throw (T) thrown;
    }
}
