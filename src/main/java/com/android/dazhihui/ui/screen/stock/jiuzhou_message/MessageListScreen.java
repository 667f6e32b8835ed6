package com.android.dazhihui.ui.screen.stock.jiuzhou_message;

import com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen.MessageWarnNewsScreen;

/**
 * Jiuzhou push message list, opened from a self-selected-stock notification when Jiuzhou push is
 * enabled: the message centre tabs of MessageWarnNewsScreen, starting on the tab the "type" extra names.
 */
public class MessageListScreen extends MessageWarnNewsScreen {
}
