/*
 * Builds the HTML for an app page request out of the server's live XML data, or returns null for a
 * page name not in TABLE, which the caller's send turns into a 404. The name is matched against
 * TABLE, whose third column picks one switch branch and whose fourth, present only on "records"
 * rows, filters records by kind. The user is found by session id first, then by the "tel"
 * parameter. Each branch fills escaped text lines and raw tail HTML; if no line is added, one
 * "暂无数据" line is shown. The result is a title heading, then the lines, then the tail, as UTF-8.
 */
package server;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.StubServer.Xml.esc;
import static server.StubServer.attr;
import static server.StubServer.kids;

/**
 * The HTML pages that the app's screens load ({@code html/page/<name>_1_0.html?<params>}): one table of page
 * names and one builder that shows the data the page's kind names.
 */
final class Pages {
    /** Page name, title, kind (what it shows) and, for "records", the kind of wallet record. */
    private static final String[][] TABLE = {
            {"yh_advinfo", "公告详情", "adv"},
            {"yh_messageinfo", "消息详情", "adv"},
            {"gg_user_protocol", "协议", "protocol"},
            {"public_user_protocol", "协议", "protocol"},
            {"yh_user_service", "客服中心", "service"},
            {"goodsinfo", "商品详情", "goods"},
            {"yh_user_goods_infoweb", "商品详情", "goods"},
            {"yh_sp_info", "店铺", "shop"},
            {"yh_sp_sinfo", "店铺资料", "shop"},
            {"yh_sp_dj", "店铺等级", "shop"},
            {"yh_sp_ewm", "店铺二维码", "shop"},
            {"yh_sp_zh_fwf_zz", "缴纳服务费", "shop"},
            {"yh_user_kaitongfee", "开通费用", "shop"},
            {"yh_last_rate", "近期评价", "shop"},
            {"yh_zone_rate", "区域评价", "shop"},
            {"yh_person_rate", "个人评价", "shop"},
            {"yh_user_orderinfo", "订单详情", "order"},
            {"yh_paychoose", "选择支付方式", "order"},
            {"yh_user_buyinfos", "购买记录", "orders"},
            {"yh_qd_jy", "交易记录", "records", "qd"},
            {"yh_lq_xs_jy", "线上余额记录", "records", "lq_xs"},
            {"yh_lq_xx_jy", "线下余额记录", "records", "lq_xx"},
            {"yh_fr_jy", "分润记录", "records", "fr"},
            {"yh_dl_jy", "代理收益记录", "records", "dl"},
            {"yh_fwb_jilu_list", "服务币记录", "records", "fwb"},
            {"yh_fwtjsj_list", "服务推荐记录", "records", "fwb"},
            {"yh_sp_zh_hk_jy", "货款记录", "records", "hk"},
            {"yh_sp_zh_jysj", "交易数据", "records", "hk"},
            {"yh_sp_zh_jf_jy", "积分记录", "records", "jf"},
            {"yh_sp_dj_jf_jy", "等级积分记录", "records", "jf"},
            {"yh_sp_zh_gwb_jy", "购物币记录", "records", "gwb"},
            {"yh_sp_zh_fwf_jy", "服务费记录", "records", "fwf"},
            {"yh_sp_zh_dhb_jy", "兑换记录", "records", "dhb"},
            {"yh_daili_ewm", "代理二维码", "user"},
            {"yh_quyu_ewm", "区域二维码", "user"},
            {"yh_daili_sinfo", "代理资料", "user"},
            {"yh_bb_xy_level", "信用等级", "user"},
            {"yh_user_myercode", "我的二维码", "user"},
            {"yh_inviting_friends", "邀请好友", "user"},
            {"yh_ts_list", "我的投诉", "plain"},
            {"yh_law", "法律声明", "plain"},
    };

    private final StubServer server;

    Pages(StubServer server) {
        this.server = server;
    }

    /** The page, or null (404) for an unknown name. */
    byte[] page(String name, Map<String, String> params) {
        String[] page = null;
        for (String[] row : TABLE)
            if (row[0].equals(name))
                page = row;
        if (page == null)
            return null;
        Element u = server.user(params.getOrDefault("sid", ""));
        if (u == null)
            u = server.row("users", "tel", params.getOrDefault("tel", ""));
        String title = page[1];
        List<String> lines = new ArrayList<>();
        StringBuilder tail = new StringBuilder();
        switch (page[2]) {
            case "adv": {
                Element e = server.row("advs", "id", params.getOrDefault("adv_id", params.getOrDefault("id", "")));
                if (e != null) {
                    title = attr(e, "title");
                    lines.add(attr(e, "date"));
                    lines.add(attr(e, "remark"));
                }
                break;
            }
            case "protocol": {
                Element e = server.row("protocols", "id", params.getOrDefault("id", ""));
                if (e != null) {
                    title = attr(e, "title");
                    lines.add(e.getTextContent().trim());
                }
                break;
            }
            case "goods": {
                Element g = server.row("goods", "id", params.getOrDefault("goods_id", ""));
                if (g != null) {
                    title = attr(g, "name");
                    lines.add("价格：¥" + attr(g, "price") + " / " + attr(g, "unit") + "（市场价 ¥" + attr(g, "jkd") + "）");
                    lines.add("品牌：" + attr(g, "brand") + "　已售：" + attr(g, "sales") + "　库存：" + attr(g, "stock"));
                    lines.add("参数：" + attr(g, "para"));
                    // The goods page's script bridge (ANY) zooms an image and opens the shop's chat.
                    for (int i = 0; i <= StubServer.num(g, "x_img"); i++) {
                        String img = server.url(attr(g, "img") + (i == 0 ? "" : "_" + i));
                        tail.append("<img src=\"").append(esc(img)).append("\" width=\"100%\" onclick=\"ANY.ShowImg('")
                                .append(esc(img)).append("')\">");
                    }
                    Element shop = server.row("shops", "id", attr(g, "shop"));
                    tail.append("<p><a onclick=\"ANY.callService('").append(esc(attr(shop, "code"))).append("','")
                            .append(esc(attr(shop, "name"))).append("')\">联系客服</a></p>");
                }
                break;
            }
            case "shop": {
                String id = params.getOrDefault("id", params.getOrDefault("sp", params.getOrDefault("sp_id", "")));
                Element shop = server.row("shops", "id", id);
                if (shop == null && u != null)
                    shop = server.row("shops", "owner", attr(u, "id"));
                if (shop != null) {
                    title = page[0].equals("yh_sp_info") ? attr(shop, "name") : page[1] + "：" + attr(shop, "name");
                    lines.add("地址：" + attr(shop, "province") + attr(shop, "city") + attr(shop, "county") + attr(shop, "addr"));
                    lines.add("电话：" + attr(shop, "con_tel") + "　" + attr(shop, "bk"));
                    // The web screen's script bridge (JLT) dials the shop and opens its goods.
                    tail.append(call(attr(shop, "con_tel")));
                    for (Element g : server.rows("goods"))
                        if (attr(g, "shop").equals(attr(shop, "id")))
                            tail.append("<p><a href=\"javascript:JLT.goodsdetail('").append(esc(attr(g, "id"))).append("')\">")
                                    .append(esc(attr(g, "name") + "　¥" + attr(g, "price"))).append("</a></p>");
                }
                break;
            }
            case "service": {
                Element e = server.row("services", "id", params.getOrDefault("id", ""));
                if (e != null) {
                    lines.add("客服电话：" + attr(e, "tel") + "　" + attr(e, "hours"));
                    lines.add(e.getTextContent().trim());
                    tail.append(call(attr(e, "tel")));
                }
                break;
            }
            case "order":
            case "orders": {
                for (Element o : u == null ? List.<Element>of() : server.rows("orders")) {
                    String wanted = params.getOrDefault("order_id", "");
                    if (!attr(o, "user").equals(attr(u, "id"))
                            || page[2].equals("order") && !attr(o, "id").equals(wanted) && !attr(o, "order_id").equals(wanted))
                        continue;
                    lines.add("订单号：" + attr(o, "order_id") + "　" + attr(o, "date") + "　合计：¥" + attr(o, "total_price")
                            + "　状态：" + new String[]{"", "待付款", "待发货", "待收货", "已完成", "已关闭"}[StubServer.num(o, "status")]);
                    for (Element line : kids(o, "line"))
                        lines.add(attr(line, "name") + " ×" + attr(line, "sum") + "　¥" + attr(line, "price"));
                }
                break;
            }
            case "records": {
                // A page opened for a shop (sp) lists that shop's records only.
                String shop = params.get("sp");
                for (Element r : u == null ? List.<Element>of() : server.rows("records"))
                    if (attr(r, "user").equals(attr(u, "id")) && attr(r, "kind").equals(page[3]) && (shop == null || attr(r, "shop").equals(shop)))
                        lines.add(attr(r, "date") + "　" + attr(r, "note") + "　" + attr(r, "amount"));
                break;
            }
            case "user": {
                if (u != null)
                    lines.add(attr(u, "name") + "　手机号：" + attr(u, "tel") + "　会员编号：" + attr(u, "code"));
                break;
            }
            default:
        }
        if (lines.isEmpty())
            lines.add("暂无数据");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>");
        for (String line : lines)
            html.append("<p>").append(esc(line)).append("</p>");
        return html.append(tail).append("</body></html>").toString().getBytes(UTF_8);
    }

    /** A link that dials the number through the web screen's script bridge. */
    private static String call(String tel) {
        return "<p><a href=\"javascript:JLT.CallTel('" + esc(tel) + "')\">拨打电话 " + esc(tel) + "</a></p>";
    }
}
