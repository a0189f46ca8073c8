package com.api.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import app.MyApplication;

import com.config.AppConfig;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.xml.parse.ParseResult;
import lib.xml.parse.ParseText;
import net.http.base.ApiResponse;
import net.xml.Tags;

import org.cj.exception.ApiException;
import org.cj.exception.NetworkException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Base of every request to the server. The wire format: the request is an HTTP POST of the XML
 * document {@code <req attributes...>children</req>} to {@code <base url><api name>}; an upload sends
 * the image bytes right after the XML, with their lengths in the headers that {@link #buildParts()}
 * gives. The reply is {@code <resp rc="0" ...>}; any other rc is an error whose text is in msg.
 * Subclasses write their attributes in {@link #writeXml} and read the reply in the tag hooks; the
 * filled request is handed back to the host that started it.
 */
public abstract class BaseRequest extends ApiResponse {

	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Receives the outcome of {@link #send}, on the main thread. */
	public interface Listener {
		void onSuccess(BaseRequest request);

		void onFailure(BaseRequest request, Throwable error);
	}

	final List<Header> params = new ArrayList<Header>();
	boolean useCache;
	volatile boolean cancelled;
	Object tag;

	public BaseRequest() {
	}

	/** The action's name; subclasses put theirs in front of this suffix. */
	protected String getApiName() {
		return "";
	}

	protected int getServiceVersion() {
		return 1;
	}

	/** Writes the request's attributes and children into the open root element. */
	protected void writeXml(XmlSerializer serializer) throws IOException {
	}

	/** Called with the parser on each start tag of the reply, the root included. */
	public void parseStartTag(XmlPullParser parser) {
	}

	/** Called with the parser on each end tag of the reply. */
	public void parseEndTag(XmlPullParser parser) {
	}

	/** Hands one start tag of the reply, as the parser, to the start tag hook. */
	public void parseResponse(Object parser) {
		parseStartTag((XmlPullParser) parser);
	}

	/** Parses a whole reply, which arrives as its text. */
	public ParseResult parseObject(Object reply) throws Exception {
		return parseText((String) reply);
	}

	/** Runs the tag hooks over the reply text; an error code in the root fails with its message. */
	public ParseText parseText(String txt) throws Exception {
		ParseText result = new ParseText(txt);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(txt));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if (parser.getDepth() == 1) {
					result.setCode(parser.getAttributeValue(null, "rc"));
					result.setMessage(parser.getAttributeValue(null, "msg"));
					if (!Tags.ROOT.equals(parser.getName()) || !"0".equals(result.getCode()))
						throw new ApiException(result.getMessage());
				}
				parseResponse(parser);
			} else if (event == XmlPullParser.END_TAG) {
				parseEndTag(parser);
			}
		}
		return result;
	}

	/** The whole request document. An attribute without a value (null) is written empty. */
	public String toXml() throws IOException {
		final XmlSerializer xml = Xml.newSerializer();
		XmlSerializer serializer = (XmlSerializer) Proxy.newProxyInstance(XmlSerializer.class.getClassLoader(),
				new Class<?>[] { XmlSerializer.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("attribute") && args[2] == null)
							args[2] = "";
						try {
							Object result = method.invoke(xml, args);
							return result == xml ? proxy : result;
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "req");
		writeXml(serializer);
		serializer.endTag(null, "req");
		serializer.endDocument();
		return writer.toString();
	}

	protected void addParam(String name, String value) {
		params.add(new BasicHeader(name, value));
	}

	/** The extra request headers (an upload's lengths). */
	public Header[] buildParts() {
		return params.toArray(new Header[params.size()]);
	}

	/** The image an upload sends after the XML; none by default. */
	public byte[] getImageBytes() {
		return null;
	}

	/** Keeps the last good reply and falls back to it when the server can't be reached. */
	public BaseRequest setUseCache(boolean useCache) {
		this.useCache = useCache;
		return this;
	}

	public BaseRequest setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getTag() {
		return tag;
	}

	/** No callback is delivered for a cancelled request. */
	public void cancel() {
		cancelled = true;
	}

	/** Sends the request on a background thread and reports to the listener on the main thread. */
	public void send(final Listener listener) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				try {
					execute();
				} catch (Throwable e) {
					error = e;
				}
				final Throwable failure = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (cancelled)
							return;
						if (failure == null)
							listener.onSuccess(BaseRequest.this);
						else
							listener.onFailure(BaseRequest.this, failure);
					}
				});
			}
		});
	}

	/** Sends the request and parses the reply, on the calling thread. */
	public void execute() throws Exception {
		String name = getApiName();
		String xml = toXml();
		File cache = new File(MyApplication.getInstance().getCacheDir(), "req_" + name + "_" + xml.hashCode());
		String reply;
		try {
			reply = post(AppConfig.getInstance().getBaseUrl() + name, xml);
		} catch (IOException e) {
			if (!useCache || !cache.exists())
				throw new NetworkException(e.getMessage());
			reply = new String(readAll(new FileInputStream(cache)), "UTF-8");
		}
		ParseResult result = parseObject(reply);
		setMessage(result.getMessage());
		if (useCache) {
			OutputStream out = new FileOutputStream(cache);
			out.write(reply.getBytes("UTF-8"));
			out.close();
		}
	}

	String post(String url, String xml) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			for (Header header : buildParts())
				connection.setRequestProperty(header.getName(), header.getValue());
			byte[] image = getImageBytes();
			OutputStream out = connection.getOutputStream();
			out.write(xml.getBytes("UTF-8"));
			if (image != null)
				out.write(image);
			out.close();
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
