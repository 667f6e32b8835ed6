/*
 * Holds a mutable flag marking a title row and its title text.
 */
package advancepayment

open class TitleItem(var isTitle: Boolean = false, var strTitle: String = "")
