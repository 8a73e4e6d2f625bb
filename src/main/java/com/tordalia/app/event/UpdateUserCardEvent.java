package com.tordalia.app.event;

/**
 * A marker event with no payload: the user's member card details have changed.
 */
public class UpdateUserCardEvent {

}
