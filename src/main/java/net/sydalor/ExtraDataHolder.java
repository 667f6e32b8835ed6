/*
 * Holds one untyped attached object that result classes inherit.
 */
package net.sydalor;

public class ExtraDataHolder {
    private Object extraData;

    public Object getExtraData() {
        return extraData;
    }
    public void setExtraData(Object data){
        extraData = data;
    }
}
