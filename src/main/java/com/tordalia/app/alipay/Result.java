/*
 * Pulls resultStatus out of the pay result string by splitting it on ';' and, in the part that
 * starts with resultStatus, taking the text between "resultStatus={" and the last '}'. An empty or
 * null input leaves the field null.
 */
package com.tordalia.app.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串 resultStatus={9000};memo={...};result={...} 中的 resultStatus：
 * 9000 支付成功，8000 等待确认，其他为失败或取消。
 */
public class Result {

	public String resultStatus;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}
}
