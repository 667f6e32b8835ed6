package com.drateto.core.parser;

/**
 * The ex-rights events of one key, merged from the adjustment records: a the key; by change type,
 * 05 gives d, 04 gives c and its date j, 03 gives b and its date h, 01 gives f and 02 gives g
 * (the values the price adjusters add up).
 */
public class FQItem {
    public String a, b, c, d, f, g, h, j;
}
