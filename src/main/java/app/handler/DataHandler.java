/*
 * Handler2 callback receiving a pair bean along with its type and code.
 */
package app.handler;

import quote.model.PairBean;

public interface DataHandler extends Handler2 {
	void handleData(String type, String code, PairBean pair);
}
