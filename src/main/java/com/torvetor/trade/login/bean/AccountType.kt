/*
 * Pairs an account type id with its text label, both mutable strings.
 */
package com.torvetor.trade.login.bean

class AccountType(var typeId: String, var typeHz: String)
