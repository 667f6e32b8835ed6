/*
 * Subclasses Stock3304Vo with no added members and uses its no-argument constructor.
 */
package com.android.dazhihui.ui.model.stock

class Stock3804Vo : Stock3304Vo() {
}
