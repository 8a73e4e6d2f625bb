/*
 * Empty event type: it carries no fields, so receivers react to its type alone.
 */
package com.tordalia.app.event;

public class UpdateCarChangeEvent {

}
