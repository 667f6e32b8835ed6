/*
 * Background login states, compared by declaration order NONE, ING, COMPLETED.
 */
package com.torvetor.trade.xiaolei

enum class BackgroundLoginStatus(value: Int) {
    LOGIN_NONE(0), LOGIN_ING(1), LOGIN_COMPLETED(2)
}
