/*
 * Callback subtype whose subclasses must accept a result as a plain string.
 */
package app.quote.request;

import app.data.response.Callback;

public abstract class TextCallback extends Callback {

	public abstract void handleResult(String result);
	
}
