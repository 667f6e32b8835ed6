/*
 * No-op default hooks for passing data in and results back.
 */
package app.callback

interface Callback<T, R>{
    // 传递数据
    fun accept(t: T) {}

    // 返回数据
    fun deliver(r: R) {}
}
