/*
 * Sorts the rows of a TradePacket in place by the numeric value of one column, either largest
 * first or smallest first. sortByColumn stores the column key in the static sortKey. Both
 * comparators read that key back through getSortKey on every comparison, so it must be set before
 * Arrays.sort runs, and it is shared by every caller. Cell strings become numbers through
 * parseNumber, which maps null and "--" to zero and drops percent signs.
 */
package com.android.dazhihui.ui.delegate.util;

import android.text.TextUtils;

import app.trade.protocol.TradePacket;
import app.util.CommonUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

public class SortUtils {
   /**
    * Static and shared: a later sortByColumn call replaces the key for every use of both
    * comparators.
    */
   public static String sortKey;

    public static final Comparator<Hashtable> descendingComparator = new Comparator<Hashtable>(){
        @Override
        public int compare(Hashtable lhs, Hashtable rhs) {
            // An empty or missing value sorts first here, before any numeric comparison; lhs is
            // checked before rhs, and two empty rows compare equal.
            if (lhs == null || TextUtils.isEmpty((String)lhs.get(SortUtils.getSortKey()))) return (rhs == null || TextUtils.isEmpty((String)rhs.get(SortUtils.getSortKey()))) ? 0 : -1;
            if (rhs == null || TextUtils.isEmpty((String)rhs.get(SortUtils.getSortKey()))) return 1;
            // A positive rhs minus lhs means rhs is larger, so lhs goes after it. With lhs "5" and
            // rhs "12" the difference is 7, the result is 1, and 12 comes first.
            if((SortUtils.parseValue((String)rhs.get(SortUtils.getSortKey()))- SortUtils.parseValue((String)lhs.get(SortUtils.getSortKey())))>0) return 1;
            else if((SortUtils.parseValue((String)rhs.get(SortUtils.getSortKey()))- SortUtils.parseValue((String)lhs.get(SortUtils.getSortKey())))<0) return -1;
            else return 0;
        }
    };
    public static final Comparator<Hashtable> ascendingComparator = new Comparator<Hashtable>(){
        @Override
        public int compare(Hashtable lhs, Hashtable rhs) {
            // Empty values lead in both orders, so switching the direction does not move empty
            // rows to the end.
            if (lhs == null || TextUtils.isEmpty((String)lhs.get(SortUtils.getSortKey()))) return (rhs == null || TextUtils.isEmpty((String)rhs.get(SortUtils.getSortKey()))) ? 0 : -1;
            if (rhs == null || TextUtils.isEmpty((String)rhs.get(SortUtils.getSortKey()))) return 1;
            if((SortUtils.parseValue((String)rhs.get(SortUtils.getSortKey()))- SortUtils.parseValue((String)lhs.get(SortUtils.getSortKey())))<0) return 1;
            else if((SortUtils.parseValue((String)rhs.get(SortUtils.getSortKey()))- SortUtils.parseValue((String)lhs.get(SortUtils.getSortKey())))>0) return -1;
            else return 0;
        }
    };

    public static String getSortKey() {
        return sortKey;
    }

    public static double parseValue(String origin) {
       return parseNumber(origin);
    }

    /**
     * For example, "12.5%" becomes "12.5" before parsing, and "--" counts as zero.
     */
    public static double parseNumber(String number) {
        if (number == null || number.equals("--"))
            number = "0";
        if (number.contains("%"))
            number = number.replace("%", "");
        return CommonUtils.parseDoubleOrZero(number);
    }

    public static void sortByColumn(TradePacket packet,String key, SortType type) {
        // Null rows or an empty key leave the packet and sortKey untouched, and SortType.NORMAL
        // sorts nothing.
        if(packet.getRows()==null||TextUtils.isEmpty(key)) return ;
        sortKey = key;
        if (type == SortType.DOWN)
            Arrays.sort(packet.getRows(),descendingComparator);
        else if (type == SortType.UP)
            Arrays.sort(packet.getRows(),ascendingComparator);
    }

    public enum SortType {
        DOWN,
        UP,
        NORMAL
    }

}
