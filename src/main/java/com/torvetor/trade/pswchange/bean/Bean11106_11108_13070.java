/*
 * Result type for the password-change request, carrying one string under field key "1208", which
 * PswChangePresenter shows to the user as the response message.
 */
package com.torvetor.trade.pswchange.bean;

import net.sydalor.annotated.DataResult;
import net.sydalor.annotated.FieldKey;
import net.sydalor.annotated.Multiline;

@Multiline
public class Bean11106_11108_13070 extends DataResult {

    @FieldKey(Key = "1208")
    public String str1208;

    //-------------------------------------------------------------//
    //----------------------------get/set方法---------------------------//
    //-------------------------------------------------------------//

    public String getStr1208() {
        return str1208;
    }

    public void setStr1208(String str1208) {
        this.str1208 = str1208;
    }
}
