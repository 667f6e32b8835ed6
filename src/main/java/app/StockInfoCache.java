/*
 * Abstract base that only sets ErrorCallback's type argument to TickResponse.
 */
package app;

import app.data.response.ErrorCallback;
import app.data.response.TickResponse;

public abstract class StockInfoCache extends ErrorCallback<TickResponse> {}
