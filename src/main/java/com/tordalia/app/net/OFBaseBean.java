package com.tordalia.app.net;

/**
 * Envelope fields that every backend answer carries; response beans extend it and add their own
 * detail. Gson fills the fields by their JSON names.
 */
public class OFBaseBean {
	/**
	 * 0 means success; any other value is an error code explained by resultNote.
	 */
	public int result;
	public String resultNote;
	/**
	 * For paged answers, pageNo is the current page out of pages, and totalRecordNum counts
	 * records over all pages.
	 */
	public int pageNo;
	public int pages;
	public int totalRecordNum;
}
