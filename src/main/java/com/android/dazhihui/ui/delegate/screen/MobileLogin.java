package com.android.dazhihui.ui.delegate.screen;

/**
 * The phone-number login screen (the default variant, MobileLoginSM). Its static flags mark a
 * phone login flow in progress; each login variant clears the one it uses when its flow ends:
 * loginPending (SM / new login), loginInProgress (the key-exchange login), pendingRegister
 * (one-key login registering), isVerifying (phone verification).
 */
public class MobileLogin extends MobileLoginSM {
    public static boolean loginPending;
    public static boolean loginInProgress;
    public static boolean pendingRegister;
    public static boolean isVerifying;
}
