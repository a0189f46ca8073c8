/*
 * Loads the user's saved addresses. Each addr tag in the reply becomes one PoiInfo, read from its
 * attributes and text, and is added straight to the list kept in addresses.
 */
package com.g.a.order;

import com.api.request.BaseRequest;
import com.config.AppConfig;
import com.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class AddrList extends BaseRequest {

    /**
     * Created with the object, so getAddrList returns an empty list rather than null when no addr
     * arrives.
     */
    List<PoiInfo> addresses = new ArrayList<PoiInfo>();

    @Override
    protected String getApiName() {
        return "yh_user_addr_list" + super.getApiName();
    }

    @Override
    protected void writeXml(XmlSerializer serializer) {
        try {
            super.writeXml(serializer);
            serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
            serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void parseStartTag(XmlPullParser parser) {
        try {
            if (parser.getName().equals("addr")) {
                PoiInfo address = new PoiInfo();
                address.setId(parser.getAttributeValue(null, "id"));
                address.setProvince(parser.getAttributeValue(null, "province_name"));
                address.setCity(parser.getAttributeValue(null, "city_name"));
                address.setCounty(parser.getAttributeValue(null, "county_name"));
                address.setContactName(parser.getAttributeValue(null, "name"));
                address.setTel(parser.getAttributeValue(null,"tel"));
                // nextText reads the street text and moves the parser to the end tag; trim strips
                // any whitespace surrounding the address.
                address.setAddress(parser.nextText().trim());
                // The address is added at the start tag, so no end-tag handling is needed; a
                // second parse appends to the same list.
                addresses.add(address);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public List<PoiInfo> getAddrList() {
        return addresses;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
