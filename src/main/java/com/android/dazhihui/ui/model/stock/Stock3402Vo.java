package com.android.dazhihui.ui.model.stock;

/** One stock record of a 3402 list reply; the same record as the 2990 ranking reply. */
public class Stock3402Vo extends Stock2990Vo {
}
