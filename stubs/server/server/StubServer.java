package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A stand-in for the app's backend, which can't be had: a small working server over the data of seed.xml
 * (users, shops, goods, orders, ...), so that the app and its tests run on this machine. Plain JDK
 * (com.sun.net.httpserver, DOM), no other library. The actions are in {@link Actions}, the pages in {@link Pages}.
 *
 * Wire format (the app's BaseRequest is written to it):
 * - Action: HTTP POST to {@code <base url><action>} (e.g. http://127.0.0.1:8686/yh_user_login); body = the request
 *   XML in UTF-8, {@code <?xml ...?><req attr="..." ...>optional children</req>}. "sid" is the session id that
 *   login answers; actions of a signed-in user find the user by it.
 * - Upload (yh_user_modifyhead, yh_user_shimin_upimage, yh_sp_upimage, yh_sp_logo): the same POST; body = the XML
 *   bytes immediately followed by the image bytes; request headers "xmllen" and "imglen" give the two lengths
 *   (imglen 0 = no image). The image is kept and served at {@code <base url>img/u<n>.jpg}.
 * - Reply: {@code text/xml; charset=UTF-8}, {@code <resp rc="0" ...>children</resp>}. An error (HTTP 200 too):
 *   {@code <resp rc="1" msg="..."/>} with a Chinese message that the app shows; an unknown action is such an error.
 * - GET {@code <base url>html/page/<name>_1_0.html?<params>}: a plain HTML page built from the data; unknown: 404.
 * - GET {@code <base url>img/<name>.png}: a small solid PNG coloured after the name, or an uploaded image.
 * - GET {@code <base url>dl/<file>}: the splash image (login's s_img) or the upgrade's package.
 */
public final class StubServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    /** The live data: a fresh copy of seed.xml, changed by the actions. */
    final Element data;
    /** Session id → user id. */
    final Map<String, String> sessions = new HashMap<>();
    /** Phone + "/" + code type → the verification code last sent. */
    final Map<String, String> codes = new HashMap<>();
    /** Uploaded images by file name ("u1.jpg"). */
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private final Actions actions = new Actions(this);
    private final Pages pages = new Pages(this);

    /** Starts on port args[0] (default 8686), prints the base URL and runs until killed. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8686).baseUrl());
    }

    /** Starts a server on a fresh copy of the seed data; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.xml");
        try (InputStream seed = in != null ? in : new FileInputStream("stubs/server/server/seed.xml")) {
            data = parse(seed.readAllBytes());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last sent to the phone with that type, as the SMS would show it; null if none. */
    public synchronized String sentCode(String tel, String type) {
        return codes.get(tel + "/" + type);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // A doubled slash ("...:8686//html/page/...") makes the URI take "html" for an authority.
            String path = (uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() : "") + uri.getPath();
            path = path.replaceAll("/{2,}", "/").replaceFirst("^/", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("html/page/")) {
                String name = path.substring(10).replaceFirst("(_1_0)?\\.html$", "");
                send(ex, pages.page(name, query(uri.getRawQuery())), "text/html; charset=UTF-8");
            } else if (path.startsWith("img/")) {
                String name = path.substring(4);
                send(ex, uploads.containsKey(name) ? uploads.get(name) : png(name), type(name));
            } else if (path.startsWith("dl/")) {
                String file = path.substring(3);
                Element version = first(data, "version");
                send(ex, file.equals(attr(version, "file")) ? new byte[num(version, "size")] : png(file), type(file));
            } else {
                send(ex, actions.answer(path, body, ex.getRequestHeaders()), "text/xml; charset=UTF-8");
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String type(String file) {
        return file.endsWith(".png") ? "image/png" : file.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                params.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return params;
    }

    /** A 64×64 PNG of one colour derived from the name, made once per name; null unless the name ends in .png. */
    private byte[] png(String file) {
        if (!file.endsWith(".png"))
            return null;
        return pngs.computeIfAbsent(file, name -> {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xfff) / 4096f, 0.45f, 0.9f);
            for (int y = 0; y < 64; y++)
                for (int x = 0; x < 64; x++)
                    image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    // ---- the data ----

    static Element parse(byte[] xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringComments(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (Exception e) {
            throw new Fail("请求格式有误");
        }
    }

    /** The rows of a section of the data, e.g. rows("goods") = every {@code <good>}. */
    List<Element> rows(String section) {
        return kids(first(data, section));
    }

    /** The first row of the section whose attribute has the value; null if none or the value is empty. */
    Element row(String section, String attr, String value) {
        for (Element e : rows(section))
            if (!value.isEmpty() && attr(e, attr).equals(value))
                return e;
        return null;
    }

    /** Appends a new row with the next id to the section. */
    Element add(String section, String tag) {
        int id = 0;
        for (Element e : rows(section))
            id = Math.max(id, num(e, "id"));
        Element e = element(tag);
        e.setAttribute("id", String.valueOf(id + 1));
        first(data, section).appendChild(e);
        return e;
    }

    Element element(String tag) {
        return data.getOwnerDocument().createElement(tag);
    }

    Element user(String sid) {
        String id = sessions.get(sid);
        return id == null ? null : row("users", "id", id);
    }

    String newSession(Element user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, attr(user, "id"));
        return sid;
    }

    /** The URL of an image: a seed image name, or an uploaded image's URL as stored. */
    String url(String img) {
        return img.isEmpty() || img.startsWith("http") ? img : baseUrl() + "img/" + img + ".png";
    }

    static List<Element> kids(Element parent) {
        return kids(parent, null);
    }

    /** The child elements of parent (with that tag name unless tag is null). */
    static List<Element> kids(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (tag == null || n.getNodeName().equals(tag)))
                list.add((Element) n);
        return list;
    }

    static Element first(Element parent, String tag) {
        List<Element> list = kids(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The first element of that name below e, at any depth. */
    static Element below(Element e, String tag) {
        NodeList list = e.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    static String attr(Element e, String attr) {
        return e == null ? "" : e.getAttribute(attr);
    }

    static int num(Element e, String attr) {
        return attr(e, attr).isEmpty() ? 0 : Integer.parseInt(attr(e, attr));
    }

    static double dec(Element e, String attr) {
        return attr(e, attr).isEmpty() ? 0 : Double.parseDouble(attr(e, attr));
    }

    static void set(Element e, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            e.setAttribute(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
    }

    static void remove(Element e) {
        e.getParentNode().removeChild(e);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** An error the client is told about: {@code <resp rc="1" msg="..."/>}. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    /** The reply being written: attributes of the {@code <resp>} root, then its children. */
    static final class Xml {
        private final StringBuilder root = new StringBuilder();
        private final StringBuilder body = new StringBuilder();
        private final Deque<String> open = new ArrayDeque<>();

        Xml attr(Object... kv) {
            attrs(root, kv);
            return this;
        }

        Xml open(String tag, Object... kv) {
            attrs(body.append('<').append(tag), kv).append('>');
            open.push(tag);
            return this;
        }

        Xml end() {
            body.append("</").append(open.pop()).append('>');
            return this;
        }

        Xml leaf(String tag, Object... kv) {
            attrs(body.append('<').append(tag), kv).append("/>");
            return this;
        }

        Xml text(String tag, Object text, Object... kv) {
            attrs(body.append('<').append(tag), kv).append('>').append(esc(text)).append("</").append(tag).append('>');
            return this;
        }

        byte[] done() {
            return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resp rc=\"0\"" + root + ">" + body + "</resp>").getBytes(UTF_8);
        }

        static byte[] error(String message) {
            return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resp rc=\"1\" msg=\"" + esc(message) + "\"/>").getBytes(UTF_8);
        }

        private static StringBuilder attrs(StringBuilder b, Object[] kv) {
            for (int i = 0; i < kv.length; i += 2)
                b.append(' ').append(kv[i]).append("=\"").append(esc(kv[i + 1])).append('"');
            return b;
        }

        static String esc(Object value) {
            return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}
