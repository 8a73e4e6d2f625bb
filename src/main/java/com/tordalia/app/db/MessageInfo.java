package com.tordalia.app.db;

/**
 * One row of the messagetable: a pushed message kept for a user.
 */
public class MessageInfo {
	public String _id;
	public String user;
	/**
	 * 0 unread, 1 read.
	 */
	public int isread;
	public int msgtype;
	public String msgbody;
	/**
	 * This is kept as text, and no time format is fixed here.
	 */
	public String localtime;
}
