package app.news.callback

/**
 * 通用列表点击回调
 *
 * @param <T> 数据类型
 */
interface PositionCallback<T> {
    /**
     * 列表项点击回调，默认不做处理
     *
     * @param item     被点击的数据 Bean
     * @param position 列表中的位置索引
     */
    fun onAction(item: T, position: Int) {
    }
}
