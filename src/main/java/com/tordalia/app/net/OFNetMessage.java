package com.tordalia.app.net;

/**
 * One request's state, handed from OFNetWorkThread to its OFNetHandler: the request name and
 * what came back.
 */
public class OFNetMessage {
	/**
	 * The name the request was started with; screens route answers by it.
	 */
	public String threadName;
	/**
	 * Bean class to fill from the answer, or null to keep the raw text.
	 */
	public Class<?> beanType;
	/**
	 * Caller's own object, passed through untouched.
	 */
	public Object object;
	/**
	 * The filled bean when beanType was given.
	 */
	public OFBaseBean responsebean;
	/**
	 * The raw answer text when no bean was made.
	 */
	public String results;
	/**
	 * The envelope of a POST answer without bean type.
	 */
	public ResultJson rjson;
	/**
	 * Readable error text for a failed request.
	 */
	public String errors;
}
