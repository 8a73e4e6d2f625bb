package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * Order started for a package purchase; payChannel is set on the client.
 */
public class PayInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * orderId comes from the order answer and identifies what is paid.
	 */
	public String orderId;
	public String payChannel;
}
