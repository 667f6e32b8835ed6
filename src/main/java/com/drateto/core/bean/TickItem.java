package com.drateto.core.bean;

/** A deal of the latest ticks of a quote. */
public class TickItem extends BaseTickItem {
}
