/*
 * Builds the order string for the mobile pay request and signs it. getOrderInfo joins the fixed
 * merchant fields and the caller's order values as key="value" pairs separated by &. sign returns
 * a Base64 SHA1-with-RSA signature of that string. getSignType gives the sign_type pair that names
 * the method.
 */
package com.tordalia.app.alipay;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝移动支付(mobile.securitypay.pay)的订单信息与 RSA 签名。
 * 商户的合作者身份(PID)、收款账号、私钥和异步通知地址是商户的配置，不在本代码中；私钥为空时不签名，sign 返回空串。
 */
public class CreateOrder {

	// 商户PID
	public static final String PARTNER = "";
	// 商户收款账号
	public static final String SELLER = "";
	// 商户私钥，pkcs8格式，Base64
	public static final String RSA_PRIVATE = "";
	// 服务器异步通知页面路径
	public static final String NOTIFY_URL = "";

	/**
	 * This is Java's standard name for an RSA signature over a SHA-1 digest; getSignType reports
	 * it simply as RSA.
	 */
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * 创建订单信息；每个值都放在双引号里，价格单位为元
	 * 
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 价格
	 * @param orderId 商户订单号
	 */
	public static String getOrderInfo(String subject, String body, String price, String orderId) {
		// Values are inserted as given with no escaping, so callers must not pass a value that
		// contains a double quote.
		String orderInfo = "partner=\"" + PARTNER + "\"";
		orderInfo += "&seller_id=\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=\"" + orderId + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"" + NOTIFY_URL + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		// 30分钟内未付款，交易关闭
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/**
	 * 用商户私钥对订单信息做 SHA1WithRSA 签名，返回 Base64 文本
	 */
	public static String sign(String content) {
		if (TextUtils.isEmpty(RSA_PRIVATE)) {
			return "";
		}
		try {
			// The key text is decoded from Base64 into PKCS#8 bytes, and KeyFactory then turns
			// those bytes into an RSA private key.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(privateKey);
			// Signs the UTF-8 bytes, which matches the _input_charset that the order string
			// declares.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// A failure in decoding, key parsing or signing is printed, and the method then falls
			// through to an empty result.
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 签名方式
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
