package com.android.dazhihui.ui.model.stock;

/**
 * Base of the request-body field objects (e.g. {@link BodyField}) that are serialized to JSON.
 */
public class FieldBase {
}
