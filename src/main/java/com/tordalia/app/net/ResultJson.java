package com.tordalia.app.net;

import org.json.JSONObject;

/**
 * The common answer envelope read by ResultJsonHelp when no bean class is given.
 */
public class ResultJson {
	/**
	 * The whole answer text, set only when it parsed as JSON.
	 */
	public String jsonroot;
	/**
	 * These mirror the OFBaseBean envelope fields for answers read without a bean class.
	 */
	public int result;
	public String resultNote;
	public int pageNo;
	public int pages;
	public int totalRecordNum;
	public JSONObject detail;
}
