/*
 * Handler2 callback receiving kline data with a text and a type string.
 */
package app.handler;

import app.data.response.KlineData;

//i 訊息處理器
public interface MessageHandler extends Handler2 {
	void handleMessage(KlineData data, String text, String type);
}
