/*
 * Bond chart constants. BondDeal gives each deal type a list position (sort), a one-byte type code
 * (dealType) and a one-character label, and getDealType maps a code back to its constant. BondMode
 * names the two display modes.
 */
package com.android.dazhihui.util;

/**
 * Bond chart constants: deal types and display modes (joined from the BondConst$BondDeal and
 * BondConst$BondMode pieces).
 */
public final class BondConst {

    private BondConst() {
    }

    /**
     * 成交明细类型枚举
     */
    public static enum BondDeal
     {
         ALL(0, 0, ""),
         MATCH(1, 1, "匹"),
         /**
          * sort and dealType differ here and for CONSULT: CLICK sorts second but has code 3.
          */
         CLICK(2, 3, "点"),
         ASK(3, 4, "询"),
         CONSULT(4, 2, "协"),
         BIDDING(5, 5, "竞"),
         INTENTION(6, 6, "意");

         public final int sort;
         public final byte dealType;
         public final String text;

         private BondDeal(int sort, int dealType, String text)
         {
             this.sort = sort;
             this.dealType = (byte)dealType;
             this.text = text;
         }

         public static BondDeal getDealType(int index)
         {
             // Cases match dealType, not sort, so 2 gives CONSULT.
             switch (index)
             {
                 case 1:
                     return BondDeal.MATCH;
                 case 2:
                     return BondDeal.CONSULT;
                 case 3:
                     return BondDeal.CLICK;
                 case 4:
                     return BondDeal.ASK;
                 case 5:
                     return BondDeal.BIDDING;
                 case 6:
                     return BondDeal.INTENTION;
             }
             // Any other code, 0 included, falls to ALL, whose label is empty.
             return BondDeal.ALL;
         }

         public static String getDealTypeText(byte dealType)
         {
             return getDealType(dealType).text;
         }
     }

    /**
     * 显示模式类型枚举
     */
    public static enum BondMode
     {
         DEAL,
         QUOTE;
     }
}
