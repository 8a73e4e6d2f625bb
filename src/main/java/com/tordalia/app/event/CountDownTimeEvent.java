package com.tordalia.app.event;

/**
 * A marker event with no payload: the parking countdown has reached its alarm time.
 */
public class CountDownTimeEvent {

}
