package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * One page of a device's cloud files.
 */
public class FileList {
	/**
	 * Not initialised here, so it is null unless assigned.
	 */
	public ArrayList<FileResource> resources;
}
