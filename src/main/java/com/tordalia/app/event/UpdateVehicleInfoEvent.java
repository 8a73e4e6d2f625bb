package com.tordalia.app.event;

/**
 * A vehicle's plate number and name were edited.
 */
public class UpdateVehicleInfoEvent {
	public String lpno;
	public String idName;

	/**
	 * Subscribers receive only the edited values; the old ones are not carried.
	 */
	public UpdateVehicleInfoEvent(String lpno, String idName) {
		this.lpno = lpno;
		this.idName = idName;
	}
}
