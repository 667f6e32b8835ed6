/*
 * Extends the network manager's info-level listener with a status callback that carries a tag.
 */
package app.handler;

import app.http.NetworkManager2;

public interface StatusListener extends NetworkManager2.InfoLevelListener {
	void onStatus(String tag);
}
