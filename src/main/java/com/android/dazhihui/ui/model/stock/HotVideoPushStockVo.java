package com.android.dazhihui.ui.model.stock;

import java.io.Serializable;

/**
 * One stock pushed with a hot video (an entry of {@link HotVideoVo#stocklist}).
 */
public class HotVideoPushStockVo implements Serializable {
    public String code;
    public String name;
}
