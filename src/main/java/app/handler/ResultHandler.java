/*
 * Handler2 callback receiving a code bean with a type string.
 */
package app.handler;

import quote.model.CodeBean;

public interface ResultHandler extends Handler2 {
	void handleResult(String type, CodeBean data);
}
