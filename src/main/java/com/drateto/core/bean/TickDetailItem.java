package com.drateto.core.bean;

/** A deal of the full tick history of a day. */
public class TickDetailItem extends BaseTickItem {
}
