/*
 * Holds one filter group: its display name, an id, and the list of selectable values shown beneath
 * it, all filled through plain setters.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew.vo;

import java.io.Serializable;
import java.util.List;

/**
 *属性名，以及下面的属性value值
 */
public class SaleAttributeNameVo implements Serializable{
    private String name;//属性名
    private String nameId;//属性名的id
    private String saleAttr;//属性名，以及下面的属性value值
    /**
     * Stays null until setSaleVo is called; the reset and confirm loops in RightSidesDispLay call
     * size() on it, so every group shown there needs it set.
     */
    private List<SaleAttributeVo> saleVo;//属性名下面的属性value值

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getSaleAttr() {
        return saleAttr;
    }

    public void setSaleAttr(String saleAttr) {
        this.saleAttr = saleAttr;
    }

    public List<SaleAttributeVo> getSaleVo() {
        return saleVo;
    }

    public void setSaleVo(List<SaleAttributeVo> saleVo) {
        this.saleVo = saleVo;
    }
}
