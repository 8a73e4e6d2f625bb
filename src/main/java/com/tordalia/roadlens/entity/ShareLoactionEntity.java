/*
 * Result head plus the ShareLocation ranking list, nested as Detail.ranks.
 */
package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * Answer of roadlenResourceShareLocationRankList.
 */
public class ShareLoactionEntity extends SuperInfo {
	public Detail detail;

	public static class Detail {
		public ArrayList<ShareLocation> ranks;
	}
}
