/*
 * Holds two menu resource keys with type byte 0x0d, entries 0 and 2.
 */
package com.android.dazhihui;

public final class R$menu {

    public static final int capitalbletable_menu = 2131558400; // 0x7f0d0000
    public static final int trade_galvilia_reserve = 2131558402; // 0x7f0d0002

    private R$menu() {}
}
