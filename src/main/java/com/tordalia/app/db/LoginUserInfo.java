package com.tordalia.app.db;

/**
 * One saved login (user name and password) in the loginuserdb table.
 */
public class LoginUserInfo {
	private String username;
	private String password;

	/**
	 * There are no setters, so a changed login needs a new instance.
	 */
	public LoginUserInfo(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
