/*
 * Holds one plurals resource key: package 0x7f, type 0x0e, entry 0.
 */
package com.android.dazhihui;

public final class R$plurals {

    public static final int mtrl_badge_content_description = 2131623936; // 0x7f0e0000

    private R$plurals() {}
}
