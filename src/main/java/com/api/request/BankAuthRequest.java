/*
 * Builds a bank authentication request with the session, c_s, user_pwd, vccode and tel attributes.
 * It then writes a bank child carrying the chosen OptionItem's id, bank name and card number, and
 * an optional bk element holding the branch text. No reply parsing is overridden.
 */
package com.api.request;

import com.config.AppConfig;
import com.model.OptionItem;

import org.xmlpull.v1.XmlSerializer;

public class BankAuthRequest extends BaseRequest {
	String code;
	String bankBranch;
	String phone;
	String password;
	OptionItem bank;
	
	public BankAuthRequest(String psd, String code, OptionItem cartInfo,
			String bankBranch, String phone) {
		this.password = psd;
		this.code = code;
		this.bank = cartInfo;
		this.bankBranch = bankBranch;
		this.phone = phone;
	}

    @Override
    protected String getApiName() {
		return "yh_user_yinghang_rzsq" + super.getApiName();
	}

    @Override
    protected void writeXml(XmlSerializer serializer) {
		try {
			super.writeXml(serializer);
			serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
			serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getCs()));
			serializer.attribute(null, "user_pwd", password);
			serializer.attribute(null, "vccode", code);
			serializer.attribute(null, "tel", phone);
			// All request attributes are written before this child starts, because once the bank
			// tag opens, XmlSerializer attaches further attributes to bank instead.
			serializer.startTag(null, "bank");
			serializer.attribute(null, "bankId", bank.getId());
			serializer.attribute(null, "bankName", bank.getBankName());
			serializer.attribute(null, "bankNum", bank.getCardNo());
			serializer.endTag(null, "bank");
			// bk is left out only when the branch is null; an empty string still writes an empty
			// bk element.
			if (bankBranch != null) {
				serializer.startTag(null, "bk");
				serializer.text(bankBranch);
				serializer.endTag(null, "bk");
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// 原样抛出异常,不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
