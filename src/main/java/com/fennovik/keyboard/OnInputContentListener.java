/*
 * Callback that receives a key code together with a content string.
 */
package com.fennovik.keyboard;

import androidx.annotation.Keep;

/**
 * 输入ListView选中项的Listener
 */
@Keep
public interface OnInputContentListener {
  void onInputContent(int primaryCode, String inputContent);
}
