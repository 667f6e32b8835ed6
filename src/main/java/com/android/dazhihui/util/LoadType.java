package com.android.dazhihui.util;

/**
 * Names three kinds of data load: initial data, refreshing to the latest, and fetching history.
 */
public enum LoadType{
	INIT_DATA,
	REFRESH_LATEST,
	FETCH_HISTORY;
}
