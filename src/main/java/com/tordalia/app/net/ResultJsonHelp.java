/*
 * Copies the common envelope fields of a server JSON reply into a ResultJson.
 */
package com.tordalia.app.net;

import org.json.JSONObject;

public class ResultJsonHelp {

	/**
	 * 各种请求都会返回的通用的json数据
	 */
	public static ResultJson unpackResult(String resultString) {
		JSONObject jsonObject;
		ResultJson resultJson = new ResultJson();
		try {
			// Parsing stops at the first error, so fields after a malformed one keep their
			// defaults. An unparseable string also leaves jsonroot unset and returns an otherwise
			// empty ResultJson.
			jsonObject = new JSONObject(resultString);
			resultJson.jsonroot = resultString;
			if (jsonObject.has("result")) {
				resultJson.result = jsonObject.getInt("result");
			}
			if (jsonObject.has("resultNote")) {
				resultJson.resultNote = jsonObject.getString("resultNote");
			}
			if (jsonObject.has("totalRecordNum")) {
				resultJson.totalRecordNum = Integer.parseInt(jsonObject.getString("totalRecordNum"));
			}
			if (jsonObject.has("pageNo")) {
				resultJson.pageNo = jsonObject.getInt("pageNo");
			}
			if (jsonObject.has("pages")) {
				resultJson.pages = jsonObject.getInt("pages");
			}
			
			if (jsonObject.has("detail")) {
				resultJson.detail = jsonObject.getJSONObject("detail");
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultJson;
	}
}
