package com.tordalia.app.info;

/**
 * A car brand in the brand index list.
 */
public class Brand {
	public String iD;
	public String name;
	/**
	 * Logo URL with a "{0}" size placeholder.
	 */
	public String image;
	/**
	 * Index letter the brand is grouped under, "#" for none.
	 */
	public String firstLetter;
}
