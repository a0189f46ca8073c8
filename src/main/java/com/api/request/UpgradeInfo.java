/*
 * Asks the server about a newer client and collects the answer. writeXml sends the channel id,
 * c_s, user agent and client version from AppConfig, plus clent_type fixed at 1. parseResponse
 * routes every callback to parseStartTag. That method reads the current version from the root
 * element, fills the prebuilt DownloadRequest from upgrade, and keeps the trimmed s_img text.
 */
package com.api.request;

import com.config.AppConfig;
import net.xml.Tags;
import lib.download.request.DownloadRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 升级信息接口。
 */
public class UpgradeInfo extends BaseRequest {
	/**
	 * These start as empty strings and an empty DownloadRequest, so the getters return non-null
	 * values before any parsing.
	 */
	String img = "";
	String version = "";
	DownloadRequest upgrade = new DownloadRequest();

	/**
	 * All parse callbacks go to parseStartTag.
	 */
	@Override
	public void parseResponse(Object obj) {
		parseStartTag((XmlPullParser) obj);
	}

	@Override
	protected void writeXml(XmlSerializer serializer) throws IOException {
		super.writeXml(serializer);
		serializer.attribute(null, "ch_id",  AppConfig.getInstance().getChannelId());
		serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
		serializer.attribute(null, "ua",  AppConfig.getInstance().getUserAgent());
		serializer.attribute(null, "c_v", AppConfig.getInstance().getClientVersion());
	    serializer.attribute(null, "clent_type","1"); 
	}

	@Override
	protected String getApiName() {
		return "gg_upgrade" + super.getApiName();
	}

	@Override
	public void parseStartTag(XmlPullParser parser) {
		try {
			if (parser.getName().equals(Tags.ROOT)) {
				// If dq_v is absent, version becomes whatever getAttributeValue returns for a
				// missing attribute.
				version = parser.getAttributeValue(null, "dq_v");
			}

			if (parser.getName().equals("upgrade")) {
				upgrade.setDescription(parser.getAttributeValue(null, "des"));
				upgrade.setUrl(parser.getAttributeValue(null, "url"));
				// size must be a decimal integer: Long.parseLong("2048") gives 2048. A missing or
				// non-numeric size throws NumberFormatException, which sneakyThrow rethrows.
				upgrade.setSize(Long.parseLong(parser.getAttributeValue(null, "size")));
				// The type is the fixed string "bbsc", whatever the reply contains.
				upgrade.setType("bbsc");
			}
			// 图片url
			if (parser.getName().equals("s_img")) {
				img = parser.nextText().trim();
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public DownloadRequest getUpgrade() {
		return upgrade;
	}

	public String getVersion() {
		return version;
	}

	// 不包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
