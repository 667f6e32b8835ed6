/*
 * Handler2 callback taking a snapshot, a value, a retry code and a tag.
 */
package app.handler;

import app.data.response.StockSnapshot;

//i 錯誤處理器
public interface ErrorHandler extends Handler2 {
	void handleError(StockSnapshot param, String value, int retryCode, String tag);
}
