package com.tordalia.app.event;

/**
 * A marker event with no payload: the main screen reloads its data after a new account is set up.
 */
public class NoticeRefreshDataEvent {

}
