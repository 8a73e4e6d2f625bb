package com.tordalia.roadlens.entity;

/**
 * Share address of a clip.
 */
public class Share {
	/**
	 * The address to pass on when sharing; read it after result "0".
	 */
	public String url;
}
