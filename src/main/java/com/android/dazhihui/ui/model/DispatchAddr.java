/*
 * Pairs a host string with an IPFamily tag, plus a checked flag that starts as true and a
 * checkedTime that starts at zero.
 */
package com.android.dazhihui.ui.model;

public class DispatchAddr {
    public boolean checked = true;
    public long checkedTime;
    public DispatchAddr.IPFamily family;
    public String host;

    public DispatchAddr(IPFamily family)
    {
        this.family = family;
    }

    public DispatchAddr(IPFamily family, String host)
    {
        this.family = family;
        this.host = host;
    }

    public static enum IPFamily
    {
        /**
         * The values 1 and 2 combine by bitwise OR into 3 for IPV4ANDV6.
         */
        IPV4(1), IPV6(2), IPV4ANDV6(3);
        private final int value;
        private IPFamily(int value) {
            this.value = value;
        }
        public final int getValue(){
            return this.value;
        }
    }
}
