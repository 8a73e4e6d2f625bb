package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * Flux used on one day.
 */
public class DayFluxRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * date and usedFlux stay strings; parse them before adding up.
	 */
	public String date;
	public String usedFlux;
}
