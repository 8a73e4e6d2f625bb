package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * A download read back from t_downloading, with the state, size and path it had when saved.
 */
public interface SavedDownloadable extends Downloadable, Serializable {
	/**
	 * Init values are those saved, not the live state of a running download.
	 */
	int getInitState();

	long getInitSize();

	String getInitPath();
}
