package app.net

/**网络请求回调*/
interface ResultCallback {
    /**拦截请求*/
    fun intercept(ip: String, port: Int, data: String): Boolean

    /**请求回调*/
    fun onError(e: Exception)
}
