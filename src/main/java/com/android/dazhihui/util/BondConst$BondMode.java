package com.android.dazhihui.util;

/**
 * 显示模式类型枚举
 */
 public enum BondConst$BondMode
 {
     /**
      * The two display modes: deal details or quotes.
      */
     DEAL,
     QUOTE;
 };
