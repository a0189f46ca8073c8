/*
 * Sends one edited delivery address: the address fields become attributes of an addr element, and
 * the street address becomes its text.
 */
package com.g.a.order;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.PoiInfo;

import org.xmlpull.v1.XmlSerializer;

public class AddrEdit extends BaseRequest {

    PoiInfo address;

    @Override
    protected String getApiName() {
        return "yh_user_addr_edit" + super.getApiName();
    }

    public AddrEdit(PoiInfo address) {
        this.address = address;
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
            // The session attributes must come before this child opens, as XmlSerializer allows
            // attributes only directly after a start tag.
            serializer.startTag(null, "addr");
            serializer.attribute(null, "id", address.getId());
            serializer.attribute(null, "province_name", address.getProvince());
            serializer.attribute(null, "city_name", address.getCity());
            serializer.attribute(null, "county_name", address.getCounty());
            serializer.attribute(null, "name", address.getContactName());
            serializer.attribute(null, "tel", address.getTel());
            // The text is written after every attribute; writing it first would cause the later
            // attribute calls to be rejected.
            serializer.text(address.getAddress());
            serializer.endTag(null, "addr");
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Serializer exceptions escape writeXml unchanged without a throws clause.
        throw (T) thrown;
    }
}
