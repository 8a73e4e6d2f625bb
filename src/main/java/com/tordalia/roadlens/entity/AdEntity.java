/*
 * Response whose detail holds the list of adverts.
 */
package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * Answer of roadlenAppUserAdvertList.
 */
public class AdEntity extends SuperInfo {
	public Detail detail;

	public static class Detail {
		public ArrayList<Ad> advertList;
	}
}
