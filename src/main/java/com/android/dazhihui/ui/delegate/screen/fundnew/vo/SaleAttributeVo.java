package com.android.dazhihui.ui.delegate.screen.fundnew.vo;

import java.io.Serializable;

/**
 * 属性值：one selectable value under a sale attribute name of the fund filter panel ("goods:value").
 */
public class SaleAttributeVo implements Serializable {
    private String goods;//属性值的id
    private String value;//属性值
    private boolean checked;//是否选中

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
