/*
 * Holds one stock attribute entry as a name, a link address and an image resource id, set through
 * the constructor or setters and read back unchanged.
 */
package com.android.dazhihui.ui.model.stock;

public class StockAttributeItem {
    private int imgId;
    private String linkUrl = null;
    private String name;
    private String id;

    public StockAttributeItem(String name, String linkUrl, int imgId) {
        this.name = name;
        this.imgId = imgId;
        this.linkUrl = linkUrl;
    }

    public int getImgId() {
        return this.imgId;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public String getName() {
        return this.name;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaves name and linkUrl null and imgId 0 until the setters are called.
     */
    public StockAttributeItem() {
    }
}
