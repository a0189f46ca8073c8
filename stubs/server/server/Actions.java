/*
 * Answers one app request: answer looks the action up in the table, Call splits the body by the
 * xmllen and imglen headers into the request XML and an optional image, and the handler reads and
 * changes the elements that server.row and server.rows return before writing the reply through
 * Xml. Actions that need a user find it through the sid parameter, and list actions cut one page
 * with Call.page. An unknown action, a body shorter than its headers say and any Fail end as an
 * error reply with that message; any other runtime exception prints its stack trace and ends as a
 * generic error.
 */
package server;

import com.sun.net.httpserver.Headers;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer.Fail;
import server.StubServer.Xml;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.StubServer.attr;
import static server.StubServer.below;
import static server.StubServer.dec;
import static server.StubServer.first;
import static server.StubServer.kids;
import static server.StubServer.now;
import static server.StubServer.num;
import static server.StubServer.remove;
import static server.StubServer.set;

/**
 * The actions of the server stand-in: one table from action name to handler. Each handler reads the request
 * ({@link Call}) and writes the reply's root attributes and children ({@link Xml}); a {@link Fail} becomes
 * {@code <resp rc="1" msg="..."/>}.
 */
final class Actions {
    private interface Handler {
        void run(Call c, Xml w);
    }

    private static final String[] BALANCE_NAMES = {"xjxfze", "lqxfze", "trdhq_ze", "trxj_ze", "qd_lj", "qd_dq", "lq_xs_dqye",
            "lq_xs_ljze", "lq_xx_dqye", "lq_xx_ljze"};

    private final StubServer server;
    private final Map<String, Handler> table = new HashMap<>();

    Actions(StubServer server) {
        this.server = server;
        table.put("yh_user_login", this::login);
        table.put("yh_user_reg_submit", this::register);
        table.put("gg_user_getvc", this::verifyCode);
        table.put("modifime", this::modifyImei);
        table.put("yh_user_retrieve_pwd", this::retrievePwd);
        table.put("yh_user_modifypwd", this::modifyPwd);
        table.put("yh_user_tel_modify", this::modifyTel);
        table.put("yh_user_modifynamesex", this::modifyNameSex);
        table.put("yh_user_modifyhead", this::modifyHead);
        table.put("yh_user_shimin_upimage", this::shiminImage);
        table.put("yh_mobile_reg", this::mobileReg);
        table.put("gg_upgrade", this::upgrade);
        table.put("gg_city_alllist_new", this::cityList);
        table.put("gg_bank_list", this::bankList);
        table.put("yh_user_yinghang_rzsq", this::bankAuth);
        table.put("yh_user_zh_info", this::userAccount);
        table.put("yh_sp_zh_info", this::shopAccount);
        table.put("yh_user_queryinfo", this::queryUser);
        table.put("yh_adv_mylist", this::advList);
        table.put("yh_user_index_goods", this::indexGoods);
        table.put("yh_user_index_recommend", this::indexRecommend);
        table.put("yh_user_huodong", this::huodong);
        table.put("yh_user_goods_search", this::goodsSearch);
        table.put("yh_user_goods_info", this::goodsInfo);
        table.put("yh_user_goodsgroup", this::goodsGroup);
        table.put("yh_user_goodsgroup_goods_info", this::goodsGroupGoods);
        table.put("yh_user_goods_collect", this::goodsCollect);
        table.put("yh_user_goods_collect_op", this::goodsCollectOp);
        table.put("yh_user_goods_myzjlist", this::footprints);
        table.put("yh_user_goods_zjdel", this::footprintsDelete);
        table.put("yh_sp_index", (c, w) -> classes(w.open("sp_classlist"), "shop_classes", false).end());
        table.put("yh_sp_leimu", (c, w) -> classes(w, "shop_classes", true));
        table.put("yh_sp_search", this::shopSearch);
        table.put("yh_sp_remen", this::shopHot);
        table.put("yh_sp_tuijian", this::shopRecommend);
        table.put("yh_sp_mycollectlist", this::shopCollect);
        table.put("yh_sp_info", this::shopInfo);
        table.put("yh_user_order_getlistsum", this::orderSum);
        table.put("yh_user_order_list", this::orderList);
        table.put("yh_user_shop_custom_orderinfo", this::orderInfo);
        table.put("yh_user_shop_order_op", this::orderOp);
        table.put("yh_user_order_gen", this::orderGen);
        table.put("yh_user_addr_list", this::addrList);
        table.put("yh_user_addr_edit", this::addrEdit);
        table.put("yh_user_addr_op", this::addrOp);
        table.put("yh_user_shimin_info", this::shiminInfo);
        table.put("yh_user_shimin_submit", this::shiminSubmit);
        table.put("yh_user_yinghang_info", this::bankCardInfo);
        table.put("yh_sp_query", this::shopQuery);
        table.put("yh_user_dhb_pay", this::dhbPay);
        table.put("yh_user_zz", this::transferCoins);
        table.put("yh_user_order_pay", this::orderPay);
        table.put("yh_sp_zr", this::shopTransfer);
        table.put("yh_sp_zr_check", this::shopTransferCheck);
        table.put("yh_sp_zr_cancel", this::shopTransferCancel);
        table.put("yh_sp_open", this::shopOpen);
        table.put("yh_sp_upimage", this::shopImage);
        table.put("yh_sp_logo", this::shopLogo);
        table.put("yh_sp_save", this::shopSave);
        table.put("yh_sp_hk_submit", this::shopExchange);
    }

    byte[] answer(String action, byte[] body, Headers headers) {
        try {
            Handler handler = table.get(action);
            if (handler == null)
                throw new Fail("未知的接口：" + action);
            Xml w = new Xml();
            handler.run(new Call(body, headers), w);
            return w.done();
        } catch (Fail f) {
            return Xml.error(f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Xml.error("请求参数有误");
        }
    }

    /** One request: the root element's attributes, its children and an uploaded image. */
    private final class Call {
        final Element req;
        final byte[] img;

        Call(byte[] body, Headers headers) {
            String xmlHeader = headers.getFirst("xmllen"), imgHeader = headers.getFirst("imglen");
            int xmlLength = xmlHeader == null ? body.length : Integer.parseInt(xmlHeader.trim());
            int imgLength = imgHeader == null ? 0 : Integer.parseInt(imgHeader.trim());
            if (xmlLength + imgLength > body.length)
                throw new Fail("上传数据不完整");
            req = StubServer.parse(xmlLength == 0 ? "<req/>".getBytes() : Arrays.copyOf(body, xmlLength));
            img = imgLength > 0 ? Arrays.copyOfRange(body, xmlLength, xmlLength + imgLength) : null;
        }

        String param(String attr) {
            return req.getAttribute(attr).trim();
        }

        int intParam(String attr, int otherwise) {
            try {
                return param(attr).isEmpty() ? otherwise : Integer.parseInt(param(attr));
            } catch (NumberFormatException e) {
                throw new Fail("参数" + attr + "有误");
            }
        }

        /** A coordinate; none (NaN) when empty or "null", as the app sends a position it doesn't have. */
        double coordinate(String attr) {
            try {
                return param(attr).isEmpty() || param(attr).equals("null") ? Double.NaN : Double.parseDouble(param(attr));
            } catch (NumberFormatException e) {
                throw new Fail("位置有误");
            }
        }

        Element child(String tag) {
            return below(req, tag);
        }

        /** The signed-in user, found by "sid". */
        Element user() {
            Element u = server.user(param("sid"));
            if (u == null)
                throw new Fail("请先登录");
            return u;
        }

        /** One page of the list: from "start_id" (1-based), "sum" (or "Sum") rows, 10 by default. */
        <T> List<T> page(List<T> all) {
            int from = Math.min(Math.max(intParam("start_id", 1), 1) - 1, all.size());
            int size = intParam("sum", intParam("Sum", 10));
            return all.subList(from, Math.min(from + (size > 0 ? size : 10), all.size()));
        }
    }

    // ---- account ----

    private void login(Call c, Xml w) {
        Element u = server.row("users", "tel", c.param("user_tel"));
        if (u == null)
            throw new Fail("该手机号尚未注册");
        if (!attr(u, "pwd").equals(c.param("user_pwd")))
            throw new Fail("密码错误");
        if (attr(u, "imei").isEmpty())
            u.setAttribute("imei", c.param("imei"));
        w.attr("sid", server.newSession(u), "is_imei", attr(u, "imei").equals(c.param("imei")) ? "1" : "2", "dq_v", areaVersion());
        w.open("user", "id", attr(u, "id"), "name", attr(u, "name"), "area", attr(u, "area"), "tel", attr(u, "tel"), "sex", attr(u, "sex"),
                "code", qrcode(u), "myim_id", attr(u, "myim_id"), "is_yinghang", attr(u, "yinghang"), "is_shimin", attr(u, "shimin"))
                .text("img", server.url(attr(u, "img"))).end();
        w.text("s_img", server.baseUrl() + "dl/" + attr(first(server.data, "version"), "splash"));
        w.open("dianpu_list");
        for (Element shop : server.rows("shops"))
            if (attr(shop, "owner").equals(attr(u, "id")))
                w.open("dianpu", "id", attr(shop, "id"), "name", attr(shop, "name"), "con_tel", attr(shop, "con_tel"),
                        "status", attr(shop, "status")).text("img", server.url(attr(shop, "img"))).end();
        w.end();
    }

    /** The picture of the user's QR code (it holds the member code): what login and registration answer as the
     * user's code. */
    private String qrcode(Element u) {
        return server.baseUrl() + "img/qr_" + attr(u, "code") + ".png";
    }

    /** Registration; its verification code is sent with type 2. */
    private void register(Call c, Xml w) {
        Element r = c.child("user");
        if (r == null)
            throw new Fail("注册信息不完整");
        String tel = attr(r, "user_tel").trim(), referrer = attr(r, "jl_tel").trim();
        phone(tel);
        if (server.row("users", "tel", tel) != null)
            throw new Fail("该手机号已注册");
        if (attr(r, "user_pwd").isEmpty())
            throw new Fail("请输入密码");
        if (!referrer.isEmpty() && server.row("users", "tel", referrer) == null)
            throw new Fail("推荐人手机号未注册");
        checkCode(tel, "2", attr(r, "vccode"));
        Element u = server.add("users", "user");
        int n = 100000 + num(u, "id");
        set(u, "tel", tel, "pwd", attr(r, "user_pwd"), "name", "用户" + tel.substring(7), "sex", "0",
                "area", attr(r, "province") + attr(r, "city") + attr(r, "county"), "code", "YH" + n, "myim_id", "im" + n,
                "imei", attr(r, "imei"), "yinghang", "0", "shimin", "2", "img", "", "cid", "", "referrer", referrer);
        w.attr("sid", server.newSession(u), "user_id", attr(u, "id"), "myim_id", attr(u, "myim_id"), "qrcode", qrcode(u),
                "name", attr(u, "name"), "dq_v", areaVersion());
    }

    /** Makes a 6-digit code for phone + type and answers it (there is no SMS here). */
    private void verifyCode(Call c, Xml w) {
        String tel = c.param("tel"), type = c.param("type");
        phone(tel);
        boolean known = server.row("users", "tel", tel) != null;
        if (!known && (type.equals("1") || type.equals("8")))
            throw new Fail("该手机号尚未注册");
        if (known && (type.equals("2") || type.equals("5")))
            throw new Fail("该手机号已注册");
        String code = String.format("%06d", server.random.nextInt(1000000));
        server.codes.put(tel + "/" + type, code);
        w.attr("vccode", code);
    }

    private void modifyImei(Call c, Xml w) {
        Element u = c.user();
        if (c.param("imei").isEmpty())
            throw new Fail("缺少设备标识");
        checkCode(attr(u, "tel"), "8", c.param("vccode"));
        u.setAttribute("imei", c.param("imei"));
    }

    private void retrievePwd(Call c, Xml w) {
        String tel = c.param("tel");
        phone(tel);
        Element u = server.row("users", "tel", tel);
        if (u == null)
            throw new Fail("该手机号尚未注册");
        if (c.param("new_pwd").isEmpty())
            throw new Fail("请输入新密码");
        checkCode(tel, "1", c.param("vccode"));
        u.setAttribute("pwd", c.param("new_pwd"));
    }

    private void modifyPwd(Call c, Xml w) {
        Element u = c.user();
        if (!attr(u, "pwd").equals(c.param("user_oldpwd")))
            throw new Fail("原密码错误");
        if (c.param("user_newpwd").isEmpty())
            throw new Fail("请输入新密码");
        u.setAttribute("pwd", c.param("user_newpwd"));
    }

    private void modifyTel(Call c, Xml w) {
        Element u = c.user();
        String tel = c.param("new_tel");
        if (!attr(u, "pwd").equals(c.param("user_pwd")))
            throw new Fail("登录密码错误");
        phone(tel);
        if (server.row("users", "tel", tel) != null)
            throw new Fail("该手机号已注册");
        checkCode(tel, "5", c.param("vccode"));
        u.setAttribute("tel", tel);
    }

    private void modifyNameSex(Call c, Xml w) {
        Element u = c.user();
        String name = c.param("name"), sex = c.param("sex");
        if (name.isEmpty() || name.length() > 20)
            throw new Fail("请输入1到20个字的昵称");
        if (!sex.matches("[012]"))
            throw new Fail("性别有误");
        set(u, "name", name, "sex", sex);
    }

    private void modifyHead(Call c, Xml w) {
        Element u = c.user();
        u.setAttribute("img", keepImage(c));
        w.text("img", attr(u, "img"));
    }

    /** Real-name photos: id 1 front, 2 back, 3 hand-held. */
    private void shiminImage(Call c, Xml w) {
        Element u = c.user();
        String id = c.param("id");
        if (!id.matches("[123]"))
            throw new Fail("图片类型有误");
        u.setAttribute("sm_img" + id, keepImage(c));
        w.attr("img", attr(u, "sm_img" + id));
    }

    private void mobileReg(Call c, Xml w) {
        Element u = c.user();
        if (c.param("cid").isEmpty())
            throw new Fail("缺少推送标识");
        set(u, "cid", c.param("cid"), "cid_type", c.param("type"));
    }

    private String keepImage(Call c) {
        if (c.img == null)
            throw new Fail("请选择图片");
        String name = "u" + (server.uploads.size() + 1) + ".jpg";
        server.uploads.put(name, c.img);
        return server.baseUrl() + "img/" + name;
    }

    private void phone(String tel) {
        if (!tel.matches("1\\d{10}"))
            throw new Fail("请输入正确的手机号");
    }

    /** Accepts only the code last sent to that phone with that type, once. */
    private void checkCode(String tel, String type, String code) {
        if (code.isEmpty() || !code.equals(server.codes.get(tel + "/" + type)))
            throw new Fail("验证码错误");
        server.codes.remove(tel + "/" + type);
    }

    // ---- common ----

    /** An {@code <upgrade>} only when the seed's version is newer than the client's c_v (a code or a dotted name). */
    private void upgrade(Call c, Xml w) {
        Element v = first(server.data, "version");
        String client = c.param("c_v");
        boolean newer;
        if (client.matches("\\d+")) {
            newer = num(v, "code") > Integer.parseInt(client);
        } else {
            int[] mine = version(attr(v, "name")), theirs = version(client);
            int i = 0;
            while (i < Math.max(mine.length, theirs.length) && part(mine, i) == part(theirs, i))
                i++;
            newer = part(mine, i) > part(theirs, i);
        }
        w.attr("dq_v", areaVersion());
        if (newer)
            w.leaf("upgrade", "des", attr(v, "des"), "url", server.baseUrl() + "dl/" + attr(v, "file"), "size", attr(v, "size"));
        w.text("s_img", server.baseUrl() + "dl/" + attr(v, "splash"));
    }

    private static int[] version(String name) {
        return Arrays.stream(name.split("\\D+")).filter(p -> !p.isEmpty()).mapToInt(Integer::parseInt).toArray();
    }

    private static int part(int[] version, int i) {
        return i < version.length ? version[i] : 0;
    }

    private String areaVersion() {
        return attr(first(server.data, "areas"), "dq_v");
    }

    private void cityList(Call c, Xml w) {
        w.attr("dq_v", areaVersion()).leaf("info", "dq_v", areaVersion());
        for (Element province : server.rows("areas"))
            copy(w, province);
    }

    /** Writes the element with all its attributes and child elements. */
    private static void copy(Xml w, Element e) {
        Object[] kv = new Object[e.getAttributes().getLength() * 2];
        for (int i = 0; i < kv.length; i += 2) {
            kv[i] = e.getAttributes().item(i / 2).getNodeName();
            kv[i + 1] = e.getAttributes().item(i / 2).getNodeValue();
        }
        w.open(e.getTagName(), kv);
        for (Element k : kids(e))
            copy(w, k);
        w.end();
    }

    private void bankList(Call c, Xml w) {
        for (Element bank : server.rows("banks"))
            w.leaf("item", "id", attr(bank, "id"), "name", attr(bank, "name"));
    }

    /** Binds a bank card (code type 7). */
    private void bankAuth(Call c, Xml w) {
        Element u = c.user(), in = c.child("bank"), branch = c.child("bk");
        if (!attr(u, "pwd").equals(c.param("user_pwd")))
            throw new Fail("登录密码错误");
        phone(c.param("tel"));
        Element bank = server.row("banks", "id", attr(in, "bankId"));
        if (bank == null)
            throw new Fail("请选择开户银行");
        String number = attr(in, "bankNum").replace(" ", "");
        if (!number.matches("\\d{12,19}"))
            throw new Fail("请输入正确的银行卡号");
        checkCode(c.param("tel"), "7", c.param("vccode"));
        Element card = first(u, "card");
        if (card == null)
            card = (Element) u.appendChild(server.element("card"));
        set(card, "bank_id", attr(bank, "id"), "bank_name", attr(bank, "name"), "num", number,
                "branch", branch == null ? "" : branch.getTextContent().trim());
        u.setAttribute("yinghang", "1");
    }

    private void userAccount(Call c, Xml w) {
        Element u = c.user();
        account(w, first(u, "zszh"), "zszh", BALANCE_NAMES);
        account(w, first(u, "dlzh"), "dlzh", "cpb_ze", "xxdk_ze", "sf");
        account(w, first(u, "fxzh"), "fxzh", "fxj_ze");
    }

    private static void account(Xml w, Element stored, String tag, String... names) {
        Object[] kv = new Object[names.length * 2];
        for (int i = 0; i < names.length; i++) {
            kv[2 * i] = names[i];
            kv[2 * i + 1] = stored != null ? attr(stored, names[i]) : names[i].equals("sf") ? "普通会员" : "0.00";
        }
        w.leaf(tag, kv);
    }

    private void shopAccount(Call c, Xml w) {
        Element u = c.user(), shop = server.row("shops", "id", c.param("sp_id"));
        if (shop == null || !attr(shop, "owner").equals(attr(u, "id")))
            throw new Fail("店铺不存在");
        w.attr("hk_dqye", orZero(attr(shop, "hk_dqye")), "hk_ljze", orZero(attr(shop, "hk_ljze")), "hk_kdh", orZero(attr(shop, "hk_kdh")),
                "hk_ydh", orZero(attr(shop, "hk_ydh")), "hk_rate", orZero(attr(shop, "hk_rate")), "txjg", attr(shop, "txjg"));
    }

    private static String orZero(String number) {
        return number.isEmpty() ? "0" : number;
    }

    /** A member by phone or member code; no {@code <user>} when there is none. */
    private void queryUser(Call c, Xml w) {
        c.user();
        String code = c.param("code");
        if (code.isEmpty())
            throw new Fail("请输入会员手机号");
        Element u = server.row("users", "tel", code);
        if (u == null)
            u = server.row("users", "code", code);
        if (u != null)
            w.leaf("user", "id", attr(u, "id"), "code", attr(u, "code"), "tel", attr(u, "tel"), "name", attr(u, "name"));
    }

    /** type 1 adverts, 3 home banners (both {@code <advlist>}), 2 notices ({@code <notlist>}); both lists always. */
    private void advList(Call c, Xml w) {
        String kind = c.param("type");
        if (!kind.matches("[123]"))
            throw new Fail("类型有误");
        List<Element> all = new ArrayList<>();
        for (Element e : server.rows("advs"))
            if (attr(e, "kind").equals(kind))
                all.add(e);
        boolean notices = kind.equals("2");
        List<Element> page = c.page(all);
        w.open("advlist", "sum", notices ? 0 : all.size());
        for (Element e : notices ? List.<Element>of() : page)
            w.open("adv", "id", attr(e, "id"), "type", attr(e, "type"), "title", attr(e, "title"), "date", attr(e, "date"),
                    "remark", attr(e, "remark")).text("img", server.url(attr(e, "img"))).text("goods_id", attr(e, "goods_id"))
                    .text("buss_id", attr(e, "buss_id")).end();
        w.end().open("notlist", "sum", notices ? all.size() : 0);
        for (Element e : notices ? page : List.<Element>of())
            w.open("not", "id", attr(e, "id"), "type", attr(e, "type"), "title", attr(e, "title"), "date", attr(e, "date"),
                    "remark", attr(e, "remark")).text("goods_id", attr(e, "goods_id")).text("buss_id", attr(e, "buss_id")).end();
        w.end();
    }

    // ---- goods ----

    private void indexGoods(Call c, Xml w) {
        classes(w, "goods_classes", true).open("huodong_list");
        for (Element h : server.rows("huodongs"))
            w.open("huodong", "id", attr(h, "id"), "name", attr(h, "name")).text("img", server.url(attr(h, "img"))).end();
        w.end();
        w.open("tejia_list");
        for (Element g : server.rows("goods"))
            if (attr(g, "tejia").equals("1"))
                good(w, g, "");
        w.end();
    }

    /** class1 elements with their img first, then (deep) their class2 children. */
    private Xml classes(Xml w, String section, boolean deep) {
        for (Element k : server.rows(section)) {
            w.open("class1", "id", attr(k, "id"), "name", attr(k, "name")).text("img", server.url(attr(k, "img")));
            for (Element k2 : deep ? kids(k) : List.<Element>of())
                w.open("class2", "id", attr(k2, "id"), "name", attr(k2, "name")).text("img", server.url(attr(k2, "img"))).end();
            w.end();
        }
        return w;
    }

    private void indexRecommend(Call c, Xml w) {
        List<Element> all = new ArrayList<>();
        for (Element g : server.rows("goods"))
            if (attr(g, "rec").equals("1"))
                all.add(g);
        w.open("good_recommend");
        for (Element g : c.page(all))
            good(w, g, "");
        w.end();
    }

    private void huodong(Call c, Xml w) {
        Element h = server.row("huodongs", "id", c.param("huodong_id"));
        if (h == null)
            throw new Fail("活动不存在");
        w.open("good_list");
        for (String id : attr(h, "goods").split(","))
            if (server.row("goods", "id", id) != null)
                good(w, server.row("goods", "id", id), "");
        w.end();
    }

    /** A goods list item; item_id only for footprints. */
    private void good(Xml w, Element g, String itemId) {
        List<Object> kv = new ArrayList<>(List.of("id", attr(g, "id"), "name", attr(g, "name"), "ori_price", attr(g, "price"),
                "is_recommend", attr(g, "rec"), "old_price", attr(g, "jkd"), "now_price", attr(g, "price")));
        if (!itemId.isEmpty())
            kv.addAll(List.of("item_id", itemId));
        w.open("good", kv.toArray())
                .text("jkd", attr(g, "jkd")).text("img", server.url(attr(g, "img"))).text("xsm", attr(g, "sales")).end();
    }

    /** Keyword in the name; class1/class2 by id or by the class's img value; sort 0 newest, 1 price up, 2 price
     * down, 3 sales, 4 popularity. */
    private void goodsSearch(Call c, Xml w) {
        List<Element> list = new ArrayList<>();
        for (Element g : server.rows("goods"))
            if (attr(g, "name").contains(c.param("search_key")) && inClass(g, "class1", c.param("class1_id"), "goods_classes")
                    && inClass(g, "class2", c.param("class2_id"), "goods_classes"))
                list.add(g);
        switch (c.param("sort_type")) {
            case "1": list.sort(by("price")); break;
            case "2": list.sort(by("price").reversed()); break;
            case "3": list.sort(by("sales").reversed()); break;
            case "4": list.sort(by("hot").reversed()); break;
            default: list.sort(Comparator.comparing((Element g) -> attr(g, "date")).reversed());
        }
        w.attr("sum", list.size()).open("good_list");
        for (Element g : c.page(list))
            good(w, g, "");
        w.end();
    }

    private static Comparator<Element> by(String attr) {
        return Comparator.comparingDouble(e -> dec(e, attr));
    }

    private boolean inClass(Element row, String level, String wanted, String section) {
        if (wanted.isEmpty() || wanted.equals(attr(row, level)))
            return true;
        NodeList classes = first(server.data, section).getElementsByTagName(level);
        for (int i = 0; i < classes.getLength(); i++) {
            Element k = (Element) classes.item(i);
            if (attr(k, "id").equals(attr(row, level)))
                return wanted.equals(server.url(attr(k, "img"))) || wanted.equals(attr(k, "img"));
        }
        return false;
    }

    private Element goods(String id) {
        Element g = server.row("goods", "id", id);
        if (g == null)
            throw new Fail("商品不存在或已下架");
        return g;
    }

    /** One goods by id or code; a signed-in user's view is kept as a footprint. */
    private void goodsInfo(Call c, Xml w) {
        Element g = c.param("goods_id").isEmpty() ? server.row("goods", "code", c.param("goods_code")) : null;
        g = g != null ? g : goods(c.param("goods_id"));
        Element u = server.user(c.param("sid"));
        g.setAttribute("hot", String.valueOf(num(g, "hot") + 1));
        if (u != null) {
            for (Element f : mine(u, "footprints"))
                if (attr(f, "goods").equals(attr(g, "id")))
                    remove(f);
            set(server.add("footprints", "footprint"), "user", attr(u, "id"), "goods", attr(g, "id"), "date", now());
        }
        goodDetail(w, g, u);
    }

    /** The full goods element of goods_info and goodsgroup_goods_info. */
    private void goodDetail(Xml w, Element g, Element u) {
        boolean collected = false;
        for (Element k : u == null ? List.<Element>of() : mine(u, "collects"))
            collected |= attr(k, "goods").equals(attr(g, "id"));
        w.open("good", "id", attr(g, "id"), "status", "1", "name", attr(g, "name"),
                "s_name", attr(server.row("shops", "id", attr(g, "shop")), "name"), "code", attr(g, "code"), "brand", attr(g, "brand"),
                "is_recommend", attr(g, "rec"), "ori_price", attr(g, "price"), "s_ldate", "", "e_ldate", "", "s_lsum", "",
                "s_lsum_buy", "", "sales_sum", attr(g, "sales"), "inventory_sum", attr(g, "stock"),
                "is_collect", collected ? "1" : "0", "deliver_time", attr(g, "deliver_time"), "goodtype", "0",
                "unit", attr(g, "unit"));
        w.text("img", server.url(attr(g, "img"))).text("para", attr(g, "para")).text("jkd", attr(g, "jkd"))
                .text("xsm", attr(g, "sales")).text("bk", attr(g, "para"));
        for (int i = 1; i <= num(g, "x_img"); i++)
            w.text("x_img", server.url(attr(g, "img") + "_" + i));
        Element group = server.row("goodsgroups", "id", attr(g, "group"));
        if (group != null) {
            w.open("buypare");
            for (Element opt : kids(g, "opt"))
                for (Element item : kids(group, "item"))
                    if (attr(item, "id").equals(attr(opt, "item")))
                        w.leaf("item", "id", attr(item, "id"), "name", attr(item, "name"), "value", attr(opt, "value"));
            w.end();
        }
        w.end();
    }

    private void goodsGroup(Call c, Xml w) {
        Element group = server.row("goodsgroups", "id", attr(goods(c.param("goods_id")), "group"));
        if (group != null)
            copy(w, group);
    }

    /** The goods of the group whose option values match the chosen ones (an empty value matches any). */
    private void goodsGroupGoods(Call c, Xml w) {
        String group = c.param("goodsgroup_id");
        if (server.row("goodsgroups", "id", group) == null)
            throw new Fail("规格不存在");
        NodeList chosen = c.req.getElementsByTagName("item");
        Element current = server.row("goods", "id", c.param("goods_id"));
        for (Element g : server.rows("goods")) {
            boolean match = attr(g, "group").equals(group);
            for (int i = 0; match && i < chosen.getLength(); i++) {
                Element want = (Element) chosen.item(i);
                // An option left empty keeps its value on the goods the request names.
                String value = attr(want, "value");
                if (value.isEmpty() && current != null)
                    value = optValue(current, attr(want, "id"));
                match = value.equals(optValue(g, attr(want, "id")));
            }
            if (match) {
                goodDetail(w, g, server.user(c.param("sid")));
                return;
            }
        }
        throw new Fail("所选规格暂无商品");
    }

    /** The value a goods has for one option (item) of its group, or "" where it has none. */
    private static String optValue(Element good, String item) {
        for (Element opt : kids(good, "opt"))
            if (attr(opt, "item").equals(item))
                return attr(opt, "value");
        return "";
    }

    /** The user's rows of a section (rows with user="id"). */
    private List<Element> mine(Element u, String section) {
        List<Element> list = new ArrayList<>();
        for (Element e : server.rows(section))
            if (attr(e, "user").equals(attr(u, "id")))
                list.add(e);
        return list;
    }

    private void goodsCollect(Call c, Xml w) {
        List<Element> list = new ArrayList<>();
        for (Element k : mine(c.user(), "collects")) {
            Element g = server.row("goods", "id", attr(k, "goods"));
            if (g != null && attr(g, "name").contains(c.param("search_key")))
                list.add(0, g);
        }
        w.attr("sum", list.size()).open("good_list");
        for (Element g : c.page(list))
            good(w, g, "");
        w.end();
    }

    /** op 1 adds the goods to the user's favourites, 2 removes it. */
    private void goodsCollectOp(Call c, Xml w) {
        Element u = c.user(), g = goods(c.param("goods_id"));
        String op = c.param("op");
        if (!op.matches("[12]"))
            throw new Fail("操作类型有误");
        Element found = null;
        for (Element k : mine(u, "collects"))
            if (attr(k, "goods").equals(attr(g, "id")))
                found = k;
        if (op.equals("1") && found == null)
            set(server.add("collects", "collect"), "user", attr(u, "id"), "goods", attr(g, "id"));
        if (op.equals("2") && found != null)
            remove(found);
        w.leaf("result", "is_collect", op.equals("1") ? "1" : "0");
    }

    /** Footprints, newest first; item_id = the footprint's id. */
    private void footprints(Call c, Xml w) {
        List<Element> list = new ArrayList<>();
        for (Element f : mine(c.user(), "footprints")) {
            Element g = server.row("goods", "id", attr(f, "goods"));
            if (g != null && attr(g, "name").contains(c.param("search_key")))
                list.add(0, f);
        }
        w.attr("sum", list.size()).open("good_list");
        for (Element f : c.page(list))
            good(w, server.row("goods", "id", attr(f, "goods")), attr(f, "id"));
        w.end();
    }

    /** item_id: comma-joined goods ids (a token that is no viewed goods' id is taken for a footprint id); "-1" clears all. */
    private void footprintsDelete(Call c, Xml w) {
        Element u = c.user();
        if (c.param("item_id").isEmpty())
            throw new Fail("请选择要删除的记录");
        for (String id : c.param("item_id").split("\\s*,\\s*")) {
            boolean goods = false;
            for (Element f : mine(u, "footprints"))
                goods |= attr(f, "goods").equals(id);
            for (Element f : mine(u, "footprints"))
                if (id.equals("-1") || attr(f, goods ? "goods" : "id").equals(id))
                    remove(f);
        }
    }

    // ---- shops ----

    /** Keyword, class, area names; sort 0 newest, 1 popularity, 2 distance from longitude/latitude (metres). */
    private void shopSearch(Call c, Xml w) {
        double lat = c.coordinate("latitude"), lng = c.coordinate("longitude");
        Map<Element, Double> distance = new HashMap<>();
        List<Element> list = new ArrayList<>();
        for (Element shop : server.rows("shops")) {
            if (attr(shop, "name").contains(c.param("search_key")) && inClass(shop, "class1", c.param("class1_id"), "shop_classes")
                    && inClass(shop, "class2", c.param("class2_id"), "shop_classes")
                    && attr(shop, "province").startsWith(c.param("province_name")) && attr(shop, "city").startsWith(c.param("city_name"))
                    && attr(shop, "county").startsWith(c.param("county_name")))
                list.add(shop);
            distance.put(shop, Double.isNaN(lat) || Double.isNaN(lng) ? 0 : metres(lat, lng, dec(shop, "lat"), dec(shop, "lng")));
        }
        if (c.param("sort_type").equals("1"))
            list.sort(by("hot").reversed());
        else if (c.param("sort_type").equals("2"))
            list.sort(Comparator.comparing(distance::get));
        else
            list.sort(Comparator.comparing((Element e) -> attr(e, "date")).reversed());
        w.attr("sum", list.size()).open("sp_list");
        for (Element shop : c.page(list))
            shop(w, shop, Double.isNaN(lat) || Double.isNaN(lng) ? "" : String.valueOf(Math.round(distance.get(shop))));
        w.end();
    }

    /** Haversine distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private void shop(Xml w, Element shop, String distance) {
        w.open("sp", "id", attr(shop, "id"), "name", attr(shop, "name"), "isauth", attr(shop, "isauth"), "isfx", attr(shop, "isfx"))
                .text("img", server.url(attr(shop, "img"))).text("bk", attr(shop, "bk"))
                .text("addr", attr(shop, "county") + attr(shop, "addr"), "longitude", attr(shop, "lng"), "latitude", attr(shop, "lat"),
                        "distance", distance).end();
    }

    private void shopHot(Call c, Xml w) {
        List<Element> list = new ArrayList<>();
        for (Element shop : server.rows("shops"))
            if (attr(shop, "name").contains(c.param("search_key")))
                list.add(shop);
        list.sort(by("hot").reversed());
        w.open("sp_list");
        for (Element shop : c.page(list))
            shop(w, shop, "");
        w.end();
    }

    private void shopRecommend(Call c, Xml w) {
        List<Element> list = new ArrayList<>();
        for (Element shop : server.rows("shops"))
            if (attr(shop, "tj").equals("1"))
                list.add(shop);
        w.open("dianpu_tjlist");
        for (Element shop : c.page(list))
            w.open("dianpu", "id", attr(shop, "id"), "name", attr(shop, "name"), "isauth", attr(shop, "isauth").equals("true") ? "1" : "0",
                    "isfx", attr(shop, "isfx").equals("true") ? "1" : "0").text("img", server.url(attr(shop, "img")))
                    .text("bk", attr(shop, "bk")).text("addr", attr(shop, "county") + attr(shop, "addr"),
                            "latitude", attr(shop, "lat"), "longitude", attr(shop, "lng")).end();
        w.end();
    }

    private void shopCollect(Call c, Xml w) {
        List<Element> list = new ArrayList<>();
        for (Element k : mine(c.user(), "shop_collects")) {
            Element shop = server.row("shops", "id", attr(k, "shop"));
            if (shop != null && attr(shop, "name").contains(c.param("search_key")))
                list.add(shop);
        }
        w.attr("sum", list.size()).open("sp_list");
        for (Element shop : c.page(list))
            shop(w, shop, "");
        w.end();
    }

    private void shopInfo(Call c, Xml w) {
        Element shop = server.row("shops", "id", c.param("id"));
        if (shop == null)
            throw new Fail("店铺不存在");
        shopDetail(w, shop);
    }

    /** The full {@code <sp>} of yh_sp_info and yh_sp_save. */
    private void shopDetail(Xml w, Element shop) {
        Element class2 = null;
        for (Element k : server.rows("shop_classes"))
            for (Element k2 : kids(k))
                if (attr(k2, "id").equals(attr(shop, "class2")))
                    class2 = k2;
        w.open("sp", "id", attr(shop, "id"), "code", attr(shop, "code"), "name", attr(shop, "name"), "class", attr(class2, "name"),
                "class_id", attr(shop, "class2"), "con_tel", attr(shop, "con_tel"), "kefu_tel", attr(shop, "kefu_tel"),
                "status", attr(shop, "status"), "email", attr(shop, "email"), "province", attr(shop, "province"),
                "city", attr(shop, "city"), "county", attr(shop, "county"), "isauth", attr(shop, "isauth"), "isfx", attr(shop, "isfx"),
                "hkze", orZero(attr(shop, "hkze")), "hkye", orZero(attr(shop, "hkye")), "sctxdate", attr(shop, "sctxdate"),
                "beishu", attr(shop, "beishu"), "yxzdtxe", orZero(attr(shop, "yxzdtxe")), "total_up", orZero(attr(shop, "total_up")),
                "sign", attr(shop, "sign"));
        w.text("img", server.url(attr(shop, "img"))).text("bk", attr(shop, "bk"))
                .text("addr", attr(shop, "addr"), "latitude", attr(shop, "lat"), "longitude", attr(shop, "lng"));
        for (int i = 1; i <= 4; i++)
            w.text("img" + i, photo(shop, i));
        w.text("des", attr(shop, "des")).end();
    }

    /** Photo i (1-4) of a shop: an uploaded one, else the seed's picture {@code <img>_<i>} (none without a seed picture). */
    private String photo(Element shop, int i) {
        String img = attr(shop, "img");
        if (!attr(shop, "img" + i).isEmpty())
            return attr(shop, "img" + i);
        return img.isEmpty() || img.startsWith("http") ? "" : server.url(img + "_" + i);
    }

    // ---- orders and addresses ----

    /** Counts by status: dfk 1 unpaid, dfh 2 awaiting shipment, dsh 3 awaiting receipt. */
    private void orderSum(Call c, Xml w) {
        int[] count = new int[6];
        for (Element o : mine(c.user(), "orders"))
            count[num(o, "status")]++;
        w.attr("dfk", count[1], "dsh", count[3], "dfh", count[2]);
    }

    /** The user's orders, newest first; status "" or 0 = all; search_key in the order number or a goods name. */
    private void orderList(Call c, Xml w) {
        String status = c.param("status"), key = c.param("search_key");
        List<Element> list = new ArrayList<>();
        for (Element o : mine(c.user(), "orders")) {
            boolean found = attr(o, "order_id").contains(key);
            for (Element line : kids(o, "line"))
                found |= attr(line, "name").contains(key);
            if (found && (status.isEmpty() || status.equals("0") || status.equals(attr(o, "status"))))
                list.add(o);
        }
        list.sort(Comparator.comparing((Element o) -> attr(o, "date")).reversed());
        w.attr("sum", list.size());
        for (Element o : c.page(list)) {
            w.open("order", "id", attr(o, "id"), "status", attr(o, "status"), "date", stamp(o), "order_id", attr(o, "order_id"),
                    "all_goods", count(o), "total_price", attr(o, "total_price"), "total_score", attr(o, "total_score"),
                    "overdue", attr(o, "overdue"));
            for (Element line : kids(o, "line"))
                w.open("good", "id", attr(line, "goods"), "name", attr(line, "name"), "sum", attr(line, "sum"),
                        "buy_price", attr(line, "price")).text("img", server.url(attr(line, "img"))).end();
            w.end();
        }
    }

    private static int count(Element order) {
        int n = 0;
        for (Element line : kids(order, "line"))
            n += num(line, "sum");
        return n;
    }

    /** An order's date as the app reads it: yyyyMMddHHmmss. */
    private static String stamp(Element order) {
        return attr(order, "date").replaceAll("\\D", "");
    }

    /** The user's order by its id or its order number. */
    private Element order(Element u, String id) {
        for (Element o : mine(u, "orders"))
            if (!id.isEmpty() && (attr(o, "id").equals(id) || attr(o, "order_id").equals(id)))
                return o;
        throw new Fail("订单不存在");
    }

    private void orderInfo(Call c, Xml w) {
        Element o = order(c.user(), c.param("order_id"));
        w.leaf("order", "id", attr(o, "id"), "status", attr(o, "status"), "date", stamp(o), "order_id", attr(o, "order_id"),
                "total_price", attr(o, "total_price"), "total_score", attr(o, "total_score"), "overdue", attr(o, "overdue"));
    }

    /** op 1 cancels an unpaid order (status 5, stock back), 2 deletes a finished one, 3 confirms receipt (status 4). */
    private void orderOp(Call c, Xml w) {
        Element o = order(c.user(), c.param("order_id")), remark = c.child("bk");
        String status = attr(o, "status"), op = c.param("op");
        if (op.equals("1")) {
            if (!status.equals("1"))
                throw new Fail("只有待付款的订单可以取消");
            set(o, "status", "5", "bk", remark == null ? "" : remark.getTextContent().trim());
            for (Element line : kids(o, "line")) {
                Element g = server.row("goods", "id", attr(line, "goods"));
                if (g != null)
                    set(g, "stock", num(g, "stock") + num(line, "sum"), "sales", num(g, "sales") - num(line, "sum"));
            }
        } else if (op.equals("2")) {
            if (!status.equals("4") && !status.equals("5"))
                throw new Fail("进行中的订单不能删除");
            remove(o);
        } else if (op.equals("3")) {
            if (!status.equals("3"))
                throw new Fail("订单尚未发货");
            o.setAttribute("status", "4");
        } else {
            throw new Fail("操作类型有误");
        }
    }

    /** Creates an unpaid order (status 1) of the goods sums at their prices. */
    private void orderGen(Call c, Xml w) {
        Element u = c.user(), in = c.child("order");
        Element addr = in == null ? null : first(in, "addr"), remark = in == null ? null : first(in, "bk");
        if (addr == null || attr(addr, "name").trim().isEmpty() || attr(addr, "tel").trim().isEmpty()
                || addr.getTextContent().trim().isEmpty())
            throw new Fail("请选择收货地址");
        String recipient = attr(in, "syr");
        if (!recipient.isEmpty() && server.row("users", "id", recipient) == null)
            throw new Fail("收货会员不存在");
        List<Element> items = kids(first(in, "goodslist"), "goods");
        if (items.isEmpty())
            throw new Fail("请选择商品");
        for (Element item : items) {
            Element g = goods(attr(item, "id"));
            if (!attr(item, "sum").matches("[1-9]\\d{0,4}"))
                throw new Fail("购买数量有误");
            if (num(item, "sum") > num(g, "stock"))
                throw new Fail("库存不足：" + attr(g, "name"));
        }
        Element o = server.add("orders", "order");
        String date = now(), number = date.replaceAll("\\D", "") + String.format("%06d", num(o, "id"));
        BigDecimal total = BigDecimal.ZERO;
        Element stored = (Element) o.appendChild(server.element("addr"));
        for (String attr : new String[]{"province_name", "city_name", "county_name", "name", "tel"})
            stored.setAttribute(attr, attr(addr, attr).trim());
        stored.setTextContent(addr.getTextContent().trim());
        for (Element item : items) {
            Element g = goods(attr(item, "id")), line = (Element) o.appendChild(server.element("line"));
            set(line, "goods", attr(g, "id"), "name", attr(g, "name"), "sum", attr(item, "sum"), "price", attr(g, "price"), "img", attr(g, "img"));
            set(g, "stock", num(g, "stock") - num(item, "sum"), "sales", num(g, "sales") + num(item, "sum"));
            total = total.add(new BigDecimal(attr(g, "price")).multiply(BigDecimal.valueOf(num(item, "sum"))));
        }
        set(o, "user", attr(u, "id"), "status", "1", "overdue", "0", "date", date, "order_id", number, "zhifu_id", "ZF" + number,
                "total_price", total.setScale(2).toPlainString(), "total_score", "0", "syr", recipient,
                "bk", remark == null ? "" : remark.getTextContent().trim());
        w.leaf("order", "id", attr(o, "id"), "order_id", number, "zhifu_id", attr(o, "zhifu_id"), "date", stamp(o),
                "all_goods", count(o), "total_price", attr(o, "total_price"));
    }

    /** The user's addresses, the default first. */
    private void addrList(Call c, Xml w) {
        List<Element> list = mine(c.user(), "addrs");
        list.sort(Comparator.comparing((Element e) -> !attr(e, "default").equals("1")));
        for (Element e : list)
            w.text("addr", e.getTextContent().trim(), "id", attr(e, "id"), "province_name", attr(e, "province_name"),
                    "city_name", attr(e, "city_name"), "county_name", attr(e, "county_name"), "name", attr(e, "name"), "tel", attr(e, "tel"));
    }

    private Element addr(Element u, String id) {
        for (Element e : mine(u, "addrs"))
            if (attr(e, "id").equals(id))
                return e;
        throw new Fail("地址不存在");
    }

    /** An empty id creates an address (the user's first one becomes the default), else updates it. */
    private void addrEdit(Call c, Xml w) {
        Element u = c.user(), in = c.child("addr");
        if (in == null || attr(in, "name").trim().isEmpty())
            throw new Fail("请填写收货人");
        if (!attr(in, "tel").trim().matches("[0-9-]{7,20}"))
            throw new Fail("请填写正确的联系电话");
        if (attr(in, "province_name").trim().isEmpty())
            throw new Fail("请选择所在地区");
        if (in.getTextContent().trim().isEmpty())
            throw new Fail("请填写详细地址");
        Element e;
        if (attr(in, "id").isEmpty()) {
            boolean first = mine(u, "addrs").isEmpty();
            e = server.add("addrs", "addr");
            set(e, "user", attr(u, "id"), "default", first ? "1" : "0");
        } else {
            e = addr(u, attr(in, "id"));
        }
        for (String attr : new String[]{"province_name", "city_name", "county_name", "name", "tel"})
            e.setAttribute(attr, attr(in, attr).trim());
        e.setTextContent(in.getTextContent().trim());
        w.attr("id", attr(e, "id"));
    }

    /** op 1 makes the address the default, 2 deletes it (the next one becomes the default). */
    private void addrOp(Call c, Xml w) {
        Element u = c.user(), e = addr(u, c.param("addr_id"));
        if (c.param("op").equals("1")) {
            for (Element other : mine(u, "addrs"))
                other.setAttribute("default", other == e ? "1" : "0");
        } else if (c.param("op").equals("2")) {
            remove(e);
            List<Element> rest = mine(u, "addrs");
            if (attr(e, "default").equals("1") && !rest.isEmpty())
                rest.get(0).setAttribute("default", "1");
        } else {
            throw new Fail("操作类型有误");
        }
    }

    // ---- real name and bank card ----

    /** The user's real-name check: shimin 1 verified, 2 not submitted, 3 under review, 4 rejected (sm_reason). */
    private void shiminInfo(Call c, Xml w) {
        Element u = c.user();
        w.leaf("shimin", "status", attr(u, "shimin"), "name", attr(u, "sm_name"), "idcard", attr(u, "sm_idcard"),
                "img1", server.url(attr(u, "sm_img1")), "img2", server.url(attr(u, "sm_img2")), "img3", server.url(attr(u, "sm_img3")),
                "reason", attr(u, "sm_reason"));
    }

    /** Stores the name, ID card number and photo URLs (front and back needed) and puts the check under review. */
    private void shiminSubmit(Call c, Xml w) {
        Element u = c.user();
        if (attr(u, "shimin").equals("1"))
            throw new Fail("已通过实名认证");
        if (attr(u, "shimin").equals("3"))
            throw new Fail("实名认证正在审核中");
        if (c.param("name").isEmpty())
            throw new Fail("请输入真实姓名");
        if (!c.param("idcard").matches("\\d{17}[\\dXx]"))
            throw new Fail("请输入正确的身份证号");
        if (c.param("img1").isEmpty() || c.param("img2").isEmpty())
            throw new Fail("请上传身份证正反面照片");
        set(u, "sm_name", c.param("name"), "sm_idcard", c.param("idcard").toUpperCase(), "sm_img1", c.param("img1"),
                "sm_img2", c.param("img2"), "sm_img3", c.param("img3"), "sm_reason", "", "shimin", "3");
    }

    /** The user's bank card, status on this scale: 1 not bound, 3 bound (yh_user_yinghang_rzsq binds at once). */
    private void bankCardInfo(Call c, Xml w) {
        Element u = c.user(), card = first(u, "card");
        w.leaf("card", "status", card == null ? "1" : "3", "bank_id", attr(card, "bank_id"), "bank_name", attr(card, "bank_name"),
                "holder", attr(u, "sm_name"), "num", attr(card, "num"));
    }

    // ---- payments and transfers ----

    /** A shop by its code (what its QR code holds), for anyone who scans it; no {@code <sp>} when there is none. */
    private void shopQuery(Call c, Xml w) {
        Element shop = shopByCode(c.param("code"));
        if (shop != null)
            w.leaf("sp", "id", attr(shop, "id"), "code", attr(shop, "code"), "name", attr(shop, "name"));
    }

    private Element shopByCode(String code) {
        for (Element shop : server.rows("shops"))
            if (!code.isEmpty() && attr(shop, "code").equalsIgnoreCase(code))
                return shop;
        return null;
    }

    /** Pays a shop from the user's exchange coins (lq_xx_dqye) into the shop's payment balance; the password comes
     * as typed. */
    private void dhbPay(Call c, Xml w) {
        Element u = c.user(), shop = shopByCode(c.param("code"));
        if (shop == null)
            throw new Fail("店铺不存在");
        if (!attr(u, "pwd").equals(md5(c.param("user_pwd"))))
            throw new Fail("支付密码错误");
        BigDecimal money = money(c.param("money"));
        if (money.compareTo(big(balances(u), "lq_xx_dqye")) > 0)
            throw new Fail("兑换币余额不足");
        addTo(balances(u), "lq_xx_dqye", money.negate());
        for (String attr : new String[]{"hkye", "hkze", "hk_dqye", "hk_ljze", "hk_kdh"})
            addTo(shop, attr, money);
        record(u, "lq_xx", "-" + money, "向" + attr(shop, "name") + "付款");
        Element owner = server.row("users", "id", attr(shop, "owner"));
        if (owner != null)
            record(owner, "hk", "+" + money, attr(shop, "name") + " 扫码收款").setAttribute("shop", attr(shop, "id"));
    }

    /** Transfers shopping coins (type 1, trdhq_ze) or points (type 2, trxj_ze) to a member found by phone or member
     * code; the password comes encrypted, a code (gg_user_getvc type 3) is checked when one is sent. */
    private void transferCoins(Call c, Xml w) {
        Element u = c.user();
        boolean coins = c.param("type").equals("1");
        if (!coins && !c.param("type").equals("2"))
            throw new Fail("转让类型有误");
        if (!attr(u, "pwd").equals(c.param("user_pwd")))
            throw new Fail("密码错误");
        if (!c.param("vccode").isEmpty())
            checkCode(attr(u, "tel"), "3", c.param("vccode"));
        Element to = server.row("users", "tel", c.param("tel"));
        if (to == null)
            to = server.row("users", "code", c.param("tel"));
        if (to == null)
            throw new Fail("会员不存在");
        if (to == u)
            throw new Fail("不能转让给自己");
        String field = coins ? "trdhq_ze" : "trxj_ze", what = coins ? "购物币" : "积分";
        BigDecimal money = money(c.param("money"));
        if (money.compareTo(big(balances(u), field)) > 0)
            throw new Fail(what + "余额不足");
        addTo(balances(u), field, money.negate());
        addTo(balances(to), field, money);
        record(u, coins ? "gwb" : "jf", "-" + money, what + "转让给" + attr(to, "name"));
        record(to, coins ? "gwb" : "jf", "+" + money, attr(u, "name") + "转让的" + what);
    }

    /** pay_type 1 Alipay, 2 WeChat Pay: the pay SDK's order string for what the balance part (ye_money) leaves;
     * 3: the online balance (lq_xs_dqye) pays the whole order, which becomes paid (status 2). */
    private void orderPay(Call c, Xml w) {
        Element u = c.user(), o = order(u, c.param("order_id"));
        if (!attr(o, "status").equals("1"))
            throw new Fail("订单不是待付款状态");
        if (attr(o, "overdue").equals("1"))
            throw new Fail("订单已过期，请重新下单");
        BigDecimal total = big(o, "total_price"), balance = big(balances(u), "lq_xs_dqye");
        String type = c.param("pay_type");
        if (type.equals("3")) {
            if (balance.compareTo(total) < 0)
                throw new Fail("余额不足");
            addTo(balances(u), "lq_xs_dqye", total.negate());
            o.setAttribute("status", "2");
            record(u, "lq_xs", "-" + total.setScale(2), "订单支付 " + attr(o, "order_id"));
        } else if (type.equals("1") || type.equals("2")) {
            String part = c.param("ye_money");
            if (!part.isEmpty() && !part.matches("\\d+(\\.\\d{1,2})?"))
                throw new Fail("余额抵扣金额有误");
            BigDecimal used = part.isEmpty() ? BigDecimal.ZERO : new BigDecimal(part);
            if (used.compareTo(balance) > 0 || used.compareTo(total) > 0)
                throw new Fail("余额抵扣金额有误");
            w.text("payinfo", "channel=" + (type.equals("1") ? "alipay" : "wxpay") + "&order_id=" + attr(o, "order_id")
                    + "&amount=" + total.subtract(used).setScale(2, RoundingMode.HALF_UP).toPlainString());
        } else {
            throw new Fail("请选择支付方式");
        }
    }

    /* Shop transfers: <transfer id sp from to status note reason date>; status 2 under review, 3 rejected (reason),
       4 cancelled. Answered as <zr id type reason><user id name tel code/></zr>; type 1 = no transfer. */

    /** Asks to transfer the user's certified shop to a member by phone (a rejected transfer before it ends); the
     * password comes as typed, the code is the one gg_user_getvc sent with type 0. Answers result "0" and the new
     * transfer, under review. */
    private void shopTransfer(Call c, Xml w) {
        Element u = c.user(), shop = myShop(u, c.param("sp_id"));
        if (!attr(shop, "status").equals("2"))
            throw new Fail("店铺认证通过后才能转让");
        Element pending = pendingTransfer(shop);
        if (pending != null && attr(pending, "status").equals("2"))
            throw new Fail("该店铺的转让申请正在审核中");
        if (!attr(u, "pwd").equals(md5(c.param("user_pwd"))))
            throw new Fail("密码错误");
        checkCode(attr(u, "tel"), "0", c.param("vccode"));
        if (c.param("tel").isEmpty())
            throw new Fail("请输入会员手机号");
        Element to = server.row("users", "tel", c.param("tel")), note = c.child("bk");
        if (to == null)
            throw new Fail("会员不存在");
        if (to == u)
            throw new Fail("不能转让给自己");
        if (pending != null)
            pending.setAttribute("status", "4");
        Element t = server.add("transfers", "transfer");
        set(t, "sp", attr(shop, "id"), "from", attr(u, "id"), "to", attr(to, "id"), "status", "2", "reason", "",
                "note", note == null ? "" : note.getTextContent().trim(), "date", now());
        w.attr("result", "0");
        transfer(w, t);
    }

    /** The shop's transfer under review or rejected, if any. */
    private Element pendingTransfer(Element shop) {
        Element found = null;
        for (Element t : server.rows("transfers"))
            if (attr(t, "sp").equals(attr(shop, "id")) && attr(t, "status").matches("[23]"))
                found = t;
        return found;
    }

    private void transfer(Xml w, Element t) {
        Element to = server.row("users", "id", attr(t, "to"));
        w.open("zr", "id", attr(t, "id"), "type", attr(t, "status"), "reason", attr(t, "reason"))
                .leaf("user", "id", attr(to, "id"), "name", attr(to, "name"), "tel", attr(to, "tel"), "code", attr(to, "code")).end();
    }

    private void shopTransferCheck(Call c, Xml w) {
        Element t = pendingTransfer(myShop(c.user(), c.param("sp_id")));
        if (t == null)
            w.leaf("zr", "id", "", "type", "1", "reason", "");
        else
            transfer(w, t);
    }

    private void shopTransferCancel(Call c, Xml w) {
        Element shop = myShop(c.user(), c.param("sp_id")), t = server.row("transfers", "id", c.param("zr_id"));
        if (t == null || !attr(t, "sp").equals(attr(shop, "id")))
            throw new Fail("转让申请不存在");
        if (!attr(t, "status").matches("[23]"))
            throw new Fail("该转让申请已结束");
        t.setAttribute("status", "4");
    }

    // ---- opening and editing a shop ----

    /** The user's own shop by id. */
    private Element myShop(Element u, String id) {
        Element shop = server.row("shops", "id", id);
        if (shop == null || !attr(shop, "owner").equals(attr(u, "id")))
            throw new Fail("店铺不存在");
        return shop;
    }

    /** A shop class2 by its id or its picture (the class picker gives the picture's URL). */
    private Element shopClass(String value) {
        for (Element k : server.rows("shop_classes"))
            for (Element k2 : kids(k))
                if (!value.isEmpty() && (attr(k2, "id").equals(value) || attr(k2, "img").equals(value) || server.url(attr(k2, "img")).equals(value)))
                    return k2;
        return null;
    }

    /** op 1 starts an application to open a shop: a new shop of the user's, not certified (status 1); op 2 submits
     * it (id, name, class for type 1, area, photos img1..img4) for review (status 3). Both answer its id and status. */
    private void shopOpen(Call c, Xml w) {
        Element u = c.user(), shop;
        String name = c.param("name");
        if (name.isEmpty())
            throw new Fail("请输入名称");
        if (c.param("op").equals("1")) {
            shop = server.add("shops", "shop");
            set(shop, "code", "SP" + (10000 + num(shop, "id")), "name", name, "owner", attr(u, "id"), "class1", "", "class2", "",
                    "con_tel", attr(u, "tel"), "kefu_tel", "", "status", "1", "email", "", "province", "", "city", "", "county", "",
                    "isauth", "false", "isfx", "false", "lat", "", "lng", "", "addr", "", "img", "", "bk", "", "des", "",
                    "hot", "0", "tj", "0", "date", now().substring(0, 10));
        } else if (c.param("op").equals("2")) {
            shop = myShop(u, c.param("id"));
            if (attr(shop, "status").equals("2"))
                throw new Fail("店铺已认证");
            if (attr(shop, "status").equals("3"))
                throw new Fail("店铺资料正在审核中");
            if (c.param("type").equals("1")) {
                Element k2 = shopClass(c.param("class"));
                if (k2 == null)
                    throw new Fail("请选择经营类别");
                set(shop, "class1", attr((Element) k2.getParentNode(), "id"), "class2", attr(k2, "id"));
            }
            set(shop, "name", name, "province", c.param("province"), "city", c.param("city"), "county", c.param("county"), "status", "3");
            for (int i = 1; i <= 4; i++)
                if (!c.param("img" + i).isEmpty())
                    shop.setAttribute("img" + i, c.param("img" + i));
        } else {
            throw new Fail("操作类型有误");
        }
        w.attr("id", attr(shop, "id"), "status", attr(shop, "status"));
    }

    /** A photo (id = slot 1-4) of a shop application (open_id = the shop's id). */
    private void shopImage(Call c, Xml w) {
        Element shop = myShop(c.user(), c.param("open_id"));
        String slot = c.param("id");
        if (!slot.matches("[1-4]"))
            throw new Fail("图片类型有误");
        shop.setAttribute("img" + slot, keepImage(c));
        w.attr("img", attr(shop, "img" + slot));
    }

    private void shopLogo(Call c, Xml w) {
        Element shop = myShop(c.user(), c.param("sp_id"));
        String logo = keepImage(c);
        // the photos follow the seed picture's name, so they are kept before the logo changes
        for (int i = 1; i <= 4; i++)
            shop.setAttribute("img" + i, photo(shop, i));
        shop.setAttribute("img", logo);
        w.attr("img", attr(shop, "img"));
    }

    /** Stores the profile fields of the user's shop (name and class stay once certified or under review) and answers
     * the shop as yh_sp_info does. */
    private void shopSave(Call c, Xml w) {
        Element shop = myShop(c.user(), c.param("id"));
        String name = c.param("name"), classId = c.param("class_id"), email = c.param("email");
        if (name.isEmpty())
            throw new Fail("请输入店铺名称");
        if (attr(shop, "status").matches("[23]")
                && (!name.equals(attr(shop, "name")) || !classId.isEmpty() && !classId.equals(attr(shop, "class2"))))
            throw new Fail("店铺已认证或正在审核，名称和类别不能修改");
        if (!email.isEmpty() && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))
            throw new Fail("请输入正确的邮箱");
        if (!classId.isEmpty()) {
            Element k2 = shopClass(classId);
            if (k2 == null)
                throw new Fail("经营类别不存在");
            set(shop, "class1", attr((Element) k2.getParentNode(), "id"), "class2", attr(k2, "id"));
        }
        set(shop, "name", name, "sign", c.param("sign"), "kefu_tel", c.param("kefu_tel"), "email", email, "province",
                c.param("province"), "city", c.param("city"), "county", c.param("county"), "addr", c.param("addr"), "lat", c.param("latitude"),
                "lng", c.param("longitude"));
        shopDetail(w, shop);
    }

    /** Exchanges whole hundreds of the shop's exchangeable payment balance (hk_kdh) into the owner's exchange coins
     * (lq_xx_dqye), less the shop's rate (hk_rate percent). */
    private void shopExchange(Call c, Xml w) {
        Element u = c.user(), shop = myShop(u, c.param("sp_id"));
        if (!c.param("money").matches("[1-9]\\d*00"))
            throw new Fail("兑换金额须为100的整数倍");
        BigDecimal money = new BigDecimal(c.param("money")).setScale(2);
        if (money.compareTo(big(shop, "hk_kdh")) > 0)
            throw new Fail("超出可兑换金额");
        BigDecimal net = money.subtract(money.multiply(big(shop, "hk_rate")).divide(BigDecimal.valueOf(100)))
                .setScale(2, RoundingMode.HALF_UP);
        for (String attr : new String[]{"hk_kdh", "hk_dqye", "hkye"})
            addTo(shop, attr, money.negate());
        addTo(shop, "hk_ydh", money);
        addTo(shop, "total_up", money);
        addTo(balances(u), "lq_xx_dqye", net);
        record(u, "dhb", "-" + money, attr(shop, "name") + " 货款兑换").setAttribute("shop", attr(shop, "id"));
        record(u, "hk", "-" + money, attr(shop, "name") + " 货款兑换").setAttribute("shop", attr(shop, "id"));
        record(u, "lq_xx", "+" + net, attr(shop, "name") + " 货款兑换");
    }

    // ---- money ----

    /** A positive amount with at most two decimals. */
    private static BigDecimal money(String text) {
        if (!text.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(text).signum() <= 0)
            throw new Fail("请输入正确的金额");
        return new BigDecimal(text).setScale(2);
    }

    private static BigDecimal big(Element e, String attr) {
        return attr(e, attr).isEmpty() ? BigDecimal.ZERO : new BigDecimal(attr(e, attr));
    }

    /** Adds delta to an amount attribute, kept with two decimals. */
    private static void addTo(Element e, String attr, BigDecimal delta) {
        e.setAttribute(attr, big(e, attr).add(delta).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** The user's balances; a user who has none gets them, all 0.00. */
    private Element balances(Element u) {
        Element balances = first(u, "zszh");
        if (balances == null) {
            balances = (Element) u.appendChild(server.element("zszh"));
            for (String name : BALANCE_NAMES)
                balances.setAttribute(name, "0.00");
        }
        return balances;
    }

    /** A wallet record (shown by the record pages of that kind); a shop's record also carries its shop. */
    private Element record(Element u, String kind, String amount, String note) {
        Element r = server.add("records", "record");
        set(r, "user", attr(u, "id"), "kind", kind, "date", now(), "amount", amount, "note", note);
        return r;
    }

    /** A password as the app encrypts it (lowercase hex MD5), for the actions that send it as typed. */
    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
